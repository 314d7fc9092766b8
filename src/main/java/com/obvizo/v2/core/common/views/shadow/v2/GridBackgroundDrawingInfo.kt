/*
 * Computes a grid group's background rectangle. The left and right edges come from the first and
 * last column rects. The top and bottom edges come from the first and last child rects, and only
 * when those children are visible. Any edge whose source is missing keeps whatever value the
 * incoming bounds already held. Reset clears all four rects so the next frame starts from new
 * children.
 */
package com.obvizo.v2.core.common.views.shadow.v2

import android.graphics.Rect
import android.view.ViewGroup
import com.obvizo.gbuikit.drawing.helpers.GBUIBackgroundDrawHelper
import com.obvizo.v2.core.common.views.shadow.v2.data.BackgroundBounds
import com.obvizo.v2.core.data.models.GBPadding

class GridBackgroundDrawingInfo(bgHelper: GBUIBackgroundDrawHelper? = null,
                                firstChildBounds: Rect? = null,
                                lastChildBounds: Rect? = null,
                                paddings: GBPadding = GBPadding(),
                                var firstColumnBounds: Rect? = null,
                                var lastColumnBounds: Rect? = null) :
        AbsBackgroundDrawingInfo(bgHelper, firstChildBounds, lastChildBounds, paddings) {

    override fun calculateBackgroundBounds(backgroundBounds: BackgroundBounds,
                                           parent: ViewGroup): BackgroundBounds {
        firstColumnBounds?.also {
            backgroundBounds.startX = it.left + paddings.paddingLeft
        }
        lastColumnBounds?.also {
            backgroundBounds.endX = it.right - paddings.paddingRight
        }
        // Example: first child top 100 with paddingTop 8 gives startY 108. When that child is off
        // screen, startY stays unchanged.
        if (isFirstChildVisible) {
            firstChildBounds?.also {

                backgroundBounds.startY = it.top + paddings.paddingTop
            }
        }

        if (isLastChildVisible) {
            lastChildBounds?.also {

                // Padding is subtracted on the bottom and right edges, so the background sits
                // inside the children on every side.
                backgroundBounds.endY = it.bottom - paddings.paddingBottom
            }
        }
        return backgroundBounds
    }

    /**
     * Called when no child of this group was drawn in the frame.
     */
    override fun resetBackgroundBounds() {
        firstChildBounds = null
        lastChildBounds = null
        firstColumnBounds = null
        lastColumnBounds = null
    }
}
