package com.obvizo.v2.core.meta.immersive_card

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.R
import com.obvizo.v2.core.common.indicators.universal.UniversalIndicator
import com.obvizo.v2.core.common.indicators.universal.helpers.GBUniversalIndicatorHelper
import com.obvizo.v2.core.data.models.config.BannerConfig
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.widgets.story.StoryProgressBarPager
import kotlin.math.max
import kotlin.math.min

/**
 * Binds a story banner cell: a horizontal child list of banner items, with a segmented progress
 * pager that moves to the next item when a segment finishes.
 */
open class StoryBannerIndicator(cellConfigItem: GBCellConfigItem) :
        UniversalIndicator<GBCellConfigItem, StoryBannerCell.StoryBannerUIParameters, StoryBannerCell>(
                cellConfigItem
        ) {

    private var cellMinHeight: Int = 0
    private lateinit var innerAdapter: BannerChildAdapter
    private var cellMaxHeight: Int = Int.MAX_VALUE

    init {
        // Initialize the Universal indicator helper
        cellConfigItem.universalIndicatorHelper = GBUniversalIndicatorHelper(true, true)
    }

    /**
     * Throws IllegalStateException when _gbData is missing or is not a BannerConfig, so a
     * misconfigured cell fails here rather than showing wrong data.
     */
    protected fun getBannerConfig(): BannerConfig {
        return cellConfigItem?._gbData as? BannerConfig
                ?: throw IllegalStateException(
                        "StoryBannerIndicator requires a BannerConfig as _gbData on the cellConfigItem"
                )
    }

    override fun getViewCell(context: Context, parent: ViewGroup?): StoryBannerCell {
        return StoryBannerCell(context)
    }

    override fun initCell(
            gbRecyclerViewHolder: GBRecyclerViewHolder<StoryBannerCell>?,
            uiParameters: StoryBannerCell.StoryBannerUIParameters
    ) {
        super.initCell(gbRecyclerViewHolder, uiParameters)

        // When this returns early, innerAdapter stays unset and a later refreshCell on a view
        // would throw UninitializedPropertyAccessException.
        if (gbRecyclerViewHolder?.view == null) return

        val cell = gbRecyclerViewHolder.view!!
        val configs = GBBaseAdapterConfigs.Builder()
            .setLayoutManagerOrientation(LinearLayoutManager.HORIZONTAL)
            .build()

        // prepare the inner adapter for the child recyclerView of the cell
        innerAdapter = BannerChildAdapter(cell.context, configs, cellConfigItem.id ?: "")

        cell.mRecyclerView.gbAdapter = innerAdapter

        // Force RTL on the Horizontal scrollview if layoutDir is RTL
        if (uiParameters.mIsRtl && cell.mRecyclerView.layoutManager is LinearLayoutManager) {
            (cell.mRecyclerView.layoutManager as LinearLayoutManager?)?.reverseLayout = true
        }

        // set the cell Height
        initRecyclerViewChildHeight(cell.mRecyclerView)

        // If pagerAlignment is top, then we put the pager at the top of the cell
        val isPagerTop = uiParameters.pagerAlign == "top"
        // Content padding goes only on the edge the pager is anchored to. With padding 16 and
        // pager on top: top 16, bottom 0.
        val pagerTopConstraintMargin = if (isPagerTop) uiParameters.contentPadding else 0
        val pagerBottomConstraintMargin = if (isPagerTop) 0 else uiParameters.contentPadding

        // Pager height is fixed
        val pagerHeight = cell.resources.getDimensionPixelSize(R.dimen.story_pager_segment_height)
        val params =
            ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pagerHeight)
        // update margin/constraint of the pager which should be on top of the cell content
        params.setMargins(
            uiParameters.contentPadding,
            if (cellConfigItem.shouldBeginUnderNavbar == true) {
                // The under-navbar offset is added to the top margin even when the pager sits at
                // the bottom. With padding 16 and underNavbarHeight 56: top pager gets 72, bottom
                // pager gets 56.
                pagerTopConstraintMargin + getBannerConfig().underNavbarHeight
            } else {
                pagerTopConstraintMargin
            },
            uiParameters.contentPadding,
            pagerBottomConstraintMargin
        )

        // The pager spans the full width between both parent edges but is tied vertically to only
        // one parent edge, so it keeps its fixed height.
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        // update the pager constraints depending on whether the pager's align is top or bottom
        if (isPagerTop) {
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        } else {
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        }
        val isCornerRadiusNeeded =
            uiParameters.mBackgroundShape.type === GBUIShape.ShapeType.ROUNDED ||
                uiParameters.mBackgroundShape.type === GBUIShape.ShapeType.ROUND

        // initialize the ProgressBar Pager
        cell.mStoryProgressBarPager.initUI(
            isCornerRadiusNeeded,
            uiParameters.pagerColor,
            uiParameters.mIsRtl,
            uiParameters.autoScrollEnabled,
            uiParameters.autoScrollIntervalDurationMillis.toLong(),
            object : StoryProgressBarPager.OnSegmentFinishListener {
                override fun onSegmentFinished() {
                    cell.mNavigationManager.navigateToNextItem(false)
                }
            },
            0
        )
        cell.mStoryProgressBarPager.layoutParams = params

        // init the navigation manager to shift to the first item at the start of the
        // binding
        cell.mNavigationManager.initStartPosition(0)
    }

    override fun refreshCell(
            viewHolder: GBRecyclerViewHolder<StoryBannerCell>?,
            adapter: GBBaseRecyclerAdapter<*>?,
            uiParameters: StoryBannerCell.StoryBannerUIParameters,
            position: Int,
            columnPosition: Int
    ) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)

        if (viewHolder?.view == null) return

        val cell = viewHolder.view!!

        // update the data list if changed
        if (!innerAdapter.currentGroupId.equals(cellConfigItem.groupId, ignoreCase = true)) {
            innerAdapter.currentGroupId = cellConfigItem.groupId
            // Passes a copy of itemsList and clears the previous items first.
            innerAdapter.addListData(ArrayList(getBannerConfig().itemsList), true)
            // Scroll to the initially selected item
            cell.mRecyclerView.layoutManager?.scrollToPosition(
                getBannerConfig().initialItemPositionSelection
            )
        }

        // get the number of items in the child recyclerView
        val cellsCount = innerAdapter.itemCount
        cell.mStoryProgressBarPager.segmentCount = cellsCount

        // if number of items is more than one then we add the pager to the cell's content
        // layout
        if (cellsCount > 1 && cell.mStoryProgressBarPager.parent == null) {
            cell.cellContent.addView(cell.mStoryProgressBarPager)
        }

    }

    /** Initialise the Height of the RecyclerView in case we have a fixed GroupHeight */
    private fun initRecyclerViewChildHeight(recycler: View) {
        val specificHeight = cellConfigItem.specificHeight

        if (specificHeight > 0) {
            val layoutParams = recycler.layoutParams
            // Clamps specificHeight between the min and max. With specificHeight 300, min 0 and
            // max Int.MAX_VALUE, the height is 300. When specificHeight is 0 or less, the layout
            // params are left unchanged.
            val minHeight = if (cellMinHeight >= 0) max(cellMinHeight, specificHeight) else specificHeight

            layoutParams.height = if (cellMaxHeight > 0) min(cellMaxHeight, minHeight) else minHeight
            recycler.layoutParams = layoutParams
        }
    }

    override fun isViewAllowedReuse(): Boolean {
        return false
    }

    private class BannerChildAdapter(context: Context, configs: GBBaseAdapterConfigs, id: String) :
        GBBaseRecyclerAdapter<GBRecyclerViewIndicator<*, *, *>>(context, configs, id) {
        var currentGroupId: String = ""

        override fun addListData(
                listData: List<GBRecyclerViewIndicator<*, *, *>>?,
                cleanListBefore: Boolean
        ) {
            // A null list is treated as empty, so cleanListBefore still clears the old items.
            super.addGBListIndicators(listData ?: ArrayList(), cleanListBefore)
        }

        override fun getLayoutManagerType(): GBRecyclerLayoutManagerType {
            return GBRecyclerLayoutManagerType.LINEAR_LAYOUT
        }

        override fun getGBColumnsCount(): Int {
            return 1
        }
    }
}
