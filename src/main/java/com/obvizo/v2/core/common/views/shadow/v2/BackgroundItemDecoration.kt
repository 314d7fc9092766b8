/*
 * Draws shared backgrounds behind groups of RecyclerView children, one per tag. Each onDraw resets
 * the per-frame state, then scans the visible children that implement BackgroundDecorator or
 * CellGroupBackgroundDecorator. Each drawing info is registered or updated under its tag and
 * cached across frames. Backgrounds for tags seen in this pass are then laid out and drawn. Cached
 * infos with no visible child have their bounds reset. onDrawOver draws foregrounds for the tags
 * recorded by the preceding onDraw, so it depends on onDraw running first in the same frame.
 */
package com.obvizo.v2.core.common.views.shadow.v2

import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.gbuikit.drawing.helpers.GBUIBackgroundDrawHelper
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.views.shadow.v2.data.BackgroundListAbstract

class BackgroundItemDecoration : RecyclerView.ItemDecoration() {
    /**
     * Holds one drawing info per tag, shared by every child carrying that tag. Entries are never
     * removed, only reset.
     */
    private val backgroundMapping: MutableMap<String, AbsBackgroundDrawingInfo> = mutableMapOf()
    /**
     * Refilled on each onDraw and read by both draw passes. A tag is added once per child, so
     * duplicates are possible. Only contains() is used, so duplicates have no effect.
     */
    private val currentlyDrawnTags: MutableList<String> = mutableListOf()

    /**
     * Passed negated to the helper's onDraw, so true draws the background without a shadow.
     */
    private var shouldDisableShadow = false

    // Keeps cell group backgrounds apart from the global background of the same list
    private val CELL_GROUP_TAG_SUFFIX = "_CG"

    init {
        // Shadows are only drawn from API 28 on
        if (!Utils.hasPie_API28()) {
            shouldDisableShadow = true
        }
    }

    /**
     * Cleared before the scan, because calculateBackgroundBounds only moves the top and bottom
     * edges when these flags are true.
     */
    private fun resetChildVisibility() {
        for (drawingInfo in backgroundMapping.values) {
            drawingInfo.isFirstChildVisible = false
            drawingInfo.isLastChildVisible = false
        }
    }

    /**
     * The tag is recorded before the shouldUpdateDrawingBounds check. A group whose bounds are not
     * updated this frame is still drawn with its cached info. Returns null for a null tag, a null
     * list info, or a skipped update. onDraw ignores the result.
     */
    private fun registerOrUpdateDrawingInfo(tag: String?,
                                            child: View,
                                            backgroundListInfo: BackgroundListAbstract<out AbsBackgroundDrawingInfo>?,
                                            bgHelper: GBUIBackgroundDrawHelper?): AbsBackgroundDrawingInfo? {
        if (tag == null) {
            return null
        }

        backgroundListInfo?.let { bgListInfo ->
            currentlyDrawnTags.add(tag)
            if (bgListInfo.shouldUpdateDrawingBounds()) {

                var drawingInfo: AbsBackgroundDrawingInfo?
                if (backgroundMapping.containsKey(tag)) {
                    drawingInfo = backgroundMapping[tag]
                } else {
                    // The first child seen with a new tag creates the shared info. Later children
                    // with the same tag update that same instance.
                    drawingInfo = bgListInfo.getDrawingInfo()
                    backgroundMapping[tag] = drawingInfo
                }
                if (drawingInfo != null) {
                    return bgListInfo.getUpdatedDrawingInfo(drawingInfo, child, bgHelper)
                }
            }
        }
        return null
    }


    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)

        this.resetChildVisibility()
        currentlyDrawnTags.clear()

        // Without a layout manager no child is scanned. Every cached background is then reset
        // instead of drawn.
        parent.layoutManager?.also {
            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)

                // A CellGroupBackgroundDecorator is also a BackgroundDecorator, so one child can
                // register both a global and a group background.
                if (child is BackgroundDecorator) {
                    child?.globalBackgroundListInfo?.also {
                        registerOrUpdateDrawingInfo(it.tag,
                                child,
                                child.globalBackgroundListInfo,
                                child.globalBackgroundHelper)
                    }
                }
                if (child is CellGroupBackgroundDecorator) {
                    // A null group info still yields a non-null tag here, but the null list info
                    // then makes registration record nothing.
                    registerOrUpdateDrawingInfo(
                            child.getGroupBackgroundListInfo()?.tag + CELL_GROUP_TAG_SUFFIX,
                            child,
                            child.getGroupBackgroundListInfo(),
                            child.getGroupBackgroundHelper())
                }

            }
        }
        // The scan must finish before this loop, so that each tag's info has been updated by all
        // of its visible children.
        for (currentTag in backgroundMapping.keys) {
            val currentData = backgroundMapping.get(currentTag)
            if (currentlyDrawnTags.contains(currentTag)) {
                currentData?.also { drawingInfo ->
                    val backgroundBounds = drawingInfo?.getBackgroundBounds(parent)
                    drawingInfo.bgHelper?.also { helper ->
                        backgroundBounds?.run {
                            helper.onLayout(startX, startY, endX, endY)
                            // No extra drawable is passed, and the shadow is drawn only when
                            // shouldDisableShadow is false.
                            helper.onDraw(c, null, !shouldDisableShadow)
                        }
                    }
                }
            } else {
                // Clearing the child rects means a group that scrolls back into view rebuilds its
                // bounds from fresh children.
                currentData?.also { backgroundData ->
                    backgroundData.resetBackgroundBounds()
                }
            }
        }
    }

    /**
     * No rescan happens here. Foregrounds follow currentlyDrawnTags as left by the last onDraw,
     * and are drawn above the children.
     */
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        for (currentTag in backgroundMapping.keys) {
            val currentData = backgroundMapping.get(currentTag)

            if (currentlyDrawnTags.contains(currentTag)) {
                currentData?.also { drawingInfo ->
                    drawingInfo.bgHelper?.also { helper ->
                        helper.onDrawForeground(c)
                    }
                }
            }
        }
    }
}
