/*
 * Shows a banner widget as a horizontally scrolling list inside a cell. initCell builds a new
 * horizontal adapter and stores it in the adapter field. It also sets RTL order, the swipe effect,
 * the pager indicator, the bottom margin, auto-scroll and the list height. refreshCell applies
 * border padding and margins, and reloads the adapter's data only when the widget's group id
 * changes. refreshCell reads the lateinit adapter, so initCell must have run on this indicator
 * first, or Kotlin throws UninitializedPropertyAccessException.
 */
package com.obvizo.v2.core.widgets

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerView.SwipeHorizontalEffect
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.indicators.universal.UniversalIndicator
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.views.shadow.v2.data.BackgroundListInfo
import com.obvizo.v2.core.widgets.WidgetBannerUniversalCell.WidgetBannerUniversalCellUIParameters
import kotlin.math.max
import kotlin.math.min

open class GBWidgetBannerUniversalIndicator(gbItem: GBWidgetItem) :
    UniversalIndicator<GBWidgetBannerItem, WidgetBannerUniversalCellUIParameters, WidgetBannerUniversalCell>(
        gbItem as GBWidgetBannerItem
    ) {

    override fun isViewAllowedReuse() = false

    /**
     * These are the bounds for the height clamp in initRecyclerViewChildHeight. With these
     * defaults (0 and Int.MAX_VALUE), any positive widgetHeight passes through unchanged.
     */
    private var widgetMinHeight = 0
    private var widgetMaxHeight = Int.MAX_VALUE

    /**
     * A new adapter is created on each initCell and keyed by the widget's group id; refreshCell
     * uses it to decide whether to reload.
     */
    private lateinit var adapter: WidgetBannerRecyclerViewAdapter

    override fun getViewCell(context: Context, parent: ViewGroup?): WidgetBannerUniversalCell {
        return WidgetBannerUniversalCell(context)
    }

    override fun initCell(
        gbRecyclerViewHolder: GBRecyclerViewHolder<WidgetBannerUniversalCell>?,
        uiParameters: WidgetBannerUniversalCellUIParameters
    ) {
        gbRecyclerViewHolder?.view?.let { cell ->
            cell.initUI(uiParameters)
            cell.setIsResponsibleOfDrawingContentLayer(objectData.isResponsibleOfDrawingContentLayer)

            val configs =
                GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(
                    LinearLayoutManager.HORIZONTAL
                )
                    .build()

            // The adapter starts with the config item's group id, which refreshCell later compares
            // against.
            adapter = WidgetBannerRecyclerViewAdapter(cell.context, configs, cellConfigItem.groupId)
            cell.mRecyclerView.setGBAdapter(adapter)

            // Reversed layout puts the first item at the right edge for right-to-left layouts; it
            // is applied only when the layout manager is a LinearLayoutManager.
            if (uiParameters.mIsRtl && cell.mRecyclerView.layoutManager is LinearLayoutManager) {
                (cell.mRecyclerView.layoutManager as LinearLayoutManager?)?.reverseLayout = true
            }

            cell.mRecyclerView.swipeHorizontalEffect = objectData.swipeHorizontalEffect
            // The immersive feedback listener needs both the flag and PAGER_EFFECT exactly;
            // CAROUSEL_PAGER_EFFECT does not get it.
            if (objectData.enablePagerImmersiveFeedback && objectData.swipeHorizontalEffect == SwipeHorizontalEffect.PAGER_EFFECT) {
                cell.setPagerEffectListener(PagerEffectListener())
            }

            initRecyclerViewChildHeight(cell.mRecyclerView)
            if (objectData.isDisplayPagerIndicator) {
                cell.enablePagerIndicator(uiParameters)
            } else {
                cell.disablePagerIndicator()
            }

            // With the margin flag off, the bottom margin is reset to 0, so a stale value from a
            // reused cell is not kept.
            if (objectData.isApplyIndicatorBottomMargin) {
                cell.pagerBottomMargin = objectData.pagerBottomMargin
            } else {
                cell.pagerBottomMargin = 0
            }

            // Auto-scroll needs permission from both the item and the UI parameters, and more than
            // one item. A null, empty or single-item list disables it.
            if (objectData.autoScrollAuthorized && uiParameters.autoScrollEnabled && objectData.widgetItemsList != null && objectData.widgetItemsList.size > 1) {
                cell.activateAutoScroll(uiParameters)
            } else {
                cell.disableAutoScroll()
            }
        }
    }

    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<WidgetBannerUniversalCell>?,
        adapter: GBBaseRecyclerAdapter<*>?,
        uiParameters: WidgetBannerUniversalCellUIParameters,
        position: Int,
        columnPosition: Int
    ) {
        viewHolder?.view?.let { cell ->
            val borderColor = uiParameters.rootBorder.color
            // A border color of 0 means no border, so the side padding is 0. Otherwise the border
            // size is converted with getPx and applied on the left and right only.
            val borderWidth = if (borderColor != 0) getPx(uiParameters.rootBorder.size) else 0
            cell.setPadding(borderWidth, 0, borderWidth, 0)

            // Without a root shadow, the side margins are folded into the list's horizontal
            // padding; with one, only the root padding is used. For example, paddingLeft 8 and
            // marginLeft 16 give 24 without a shadow and 8 with one.
            cell.mRecyclerView.setPadding(
                if (uiParameters.mRootShadow != null) uiParameters.rootPadding.paddingLeft else uiParameters.rootPadding.paddingLeft + uiParameters.mMarginLeft,
                uiParameters.rootPadding.paddingTop,
                if (uiParameters.mRootShadow != null) uiParameters.rootPadding.paddingRight else uiParameters.rootPadding.paddingRight + uiParameters.mMarginRight,
                uiParameters.rootPadding.paddingBottom
            )

            // The first two flags follow the presence of a root shadow, and the last two come from
            // the cell config.
            cell.applyMargins(
                uiParameters.mRootShadow != null,
                uiParameters.mRootShadow != null,
                cellConfigItem.shouldApplyMarginTop,
                cellConfigItem.shouldApplyMarginBottom
            )
            cell.globalBackgroundListInfo = BackgroundListInfo(
                cellConfigItem.groupId,
                cellConfigItem.isFirstItem,
                cellConfigItem.isLastItem
            )

            // The case-insensitive check means rebinding the same widget keeps its data and scroll
            // position. Only a different group id replaces the list and jumps to the initial
            // position.
            if (!this.adapter.getCurrentWidgetId().equals(cellConfigItem.groupId, true)) {
                this.adapter.setCurrentWidgetId(cellConfigItem.groupId)
                this.adapter.addListData(
                    objectData.widgetItemsList,
                    true
                )

                cell.mRecyclerView.layoutManager?.scrollToPosition(objectData.getInitialItemPositionSelection())
                // The follow-up fling is done only for the two pager effects on a horizontal
                // LinearLayoutManager.
                if (cell.mRecyclerView.getSwipeHorizontalEffect() == SwipeHorizontalEffect.PAGER_EFFECT || cell.mRecyclerView.getSwipeHorizontalEffect() == SwipeHorizontalEffect.CAROUSEL_PAGER_EFFECT) {
                    if (cell.mRecyclerView.layoutManager is LinearLayoutManager) {
                        val layoutManager =
                            cell.mRecyclerView.layoutManager as LinearLayoutManager
                        if (layoutManager.orientation == RecyclerView.HORIZONTAL) {
                            // It is posted with a 100 ms delay, so it runs after the
                            // scrollToPosition above. The fling uses velocity 1 on x and 0 on y.
                            cell.mRecyclerView.postDelayed({
                                cell.mRecyclerView.fling(1, 0)
                            }, 100)
                        }
                    }
                }
            }
        }
    }

    /**
     * A widgetHeight of 0 or less leaves the list's layout params untouched. Otherwise the height
     * is raised to widgetMinHeight and capped at widgetMaxHeight. For example, 300 with bounds 400
     * and Int.MAX_VALUE becomes 400.
     */
    private fun initRecyclerViewChildHeight(recycler: View) {
        if (objectData.widgetHeight > 0) {
            val params = recycler.layoutParams
            var height = objectData.widgetHeight
            if (widgetMinHeight >= 0) {
                height = max(widgetMinHeight, height)
            }
            if (widgetMaxHeight > 0) {
                height = min(widgetMaxHeight, height)
            }
            params.height = height
            recycler.layoutParams = params
        }
    }
}
