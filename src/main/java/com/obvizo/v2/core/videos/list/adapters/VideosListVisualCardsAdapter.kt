/*
 * Turns a list of videos into single-column cards for a recycler list. addListData builds one
 * shared parameter set. For each video it then builds a cell config whose first/last flags,
 * borders, spacing and divider depend on the video's position, wraps it in a
 * VideoListVisualCardsIndicator and hands the whole batch to addGBListIndicators. Each card's
 * click listener opens the video detail screen with a copy of the list and the card's index. The
 * layout manager type and column count keep the list to one linear column.
 */
package com.obvizo.v2.core.videos.list.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalSectionUIParametersHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBUniversalIndicatorHelper
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils
import com.obvizo.v2.core.common.views.cells.universal.configs.elements.configurations.CellDecorationVerticalConf
import com.obvizo.v2.core.common.views.cells.universal.models.UniversalSeparatorInfo
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.data.models.content.GBVideo
import com.obvizo.v2.core.meta.visual.VisualCardMetaCell
import com.obvizo.v2.core.videos.list.indicators.VideoListVisualCardsIndicator

class VideosListVisualCardsAdapter(
    c: Context,
    sectionId: String?,
    private val subsectionIndex: Int
) : GBBaseRecyclerAdapter<GBVideo>(c, sectionId) {

    /**
     * cleanListBefore is passed straight through to addGBListIndicators. A null or empty listData
     * still reaches that call, with an empty batch of indicators.
     */
    override fun addListData(listData: MutableList<GBVideo>?, cleanListBefore: Boolean) {
        val indicatorsList = ArrayList<GBRecyclerViewIndicator<*, *, *>>()

        // UI Params
        val uiParamsHelper = UniversalSectionUIParametersHelper(mSectionId)
        // All cards share one parameter set, with a duration, a play icon and a bottom container.
        val mediaParams = VisualCardMetaCell.VisualCardMetaCellUIParameters(
            mSectionId,
            uiParamsHelper,
            object : VisualCardMetaCell.VisualCardMetaMapping {
                // Top info gets 2 lines and bottom info gets 3. The fonts are read from whichever
                // uiParameters object is passed in at call time, not captured from mediaParams
                // here.
                override fun getInfosTopLines(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters) = 2
                override fun getInfoTopFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters) = uiParameters.mInfosFont
                override fun getTitleFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters) = uiParameters.mTitleFont
                override fun getInfosBottomLines(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters) = 3
                override fun getInfoBottomFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters) = uiParameters.mSubtitleFont
            },
            hasDuration = true,
            hasPlay = true,
            hasBottomContainer = true
        )

        listData?.let {
            if (it.size > 0) {
                // copy of the list handed to the detail intent
                val tempList = ArrayList(it)
                // Every click listener shares this one copy, so each position indexes the list as
                // it was when addListData ran, even if listData changes afterwards.
                for (position in it.indices) {
                    val item = it[position]

                    // Position drives the edge flags. With 3 videos, index 0 is first, gets top
                    // margin and top padding, and starts under the navbar only if
                    // mCanStartsBehindHeader is set. Index 2 is last and gets bottom margin,
                    // bottom padding and a bottom border. Index 1 gets none of these. Every card
                    // gets a top border plus left and right margin and padding.
                    val genericCellObject = GBCellConfigItem.Builder()
                        .setId(item.id)
                        .setGBData(item)
                        .setSpecificHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setShouldBeginUnderNavbar(position == 0 && mediaParams.mCanStartsBehindHeader)
                        .setIsFirstItem(position == 0)
                        .setIsLastItem(position == listData.size - 1)
                        .setShouldApplyMarginTop(position == 0)
                        .setShouldApplyMarginBottom(position == listData.size - 1)
                        .setShouldApplyPaddingTop(position == 0)
                        .setShouldApplyPaddingBottom(position == listData.size - 1)
                        .setShouldApplyPaddingLeft(true)
                        .setShouldApplyPaddingRight(true)
                        .setShouldApplyMarginLeft(true)
                        .setShouldApplyMarginRight(true)
                        .setClickListener { view: View? ->
                            val intent = NavigationAndDetailsFactory.createVideoDetailIntent(mSectionId, tempList, position, mContext)
                            // The intent is built only when the card is clicked, from the copied
                            // list and this card's captured position.
                            NavigationAnimationUtils.openActivityWithForwardAnimation(mContext, intent, mSectionId)
                        }
                        .setShowBorderTop(true)
                        .setShowBorderBottom(position == listData.size - 1)
                        .setUniversalUIParameters(mediaParams)
                        .setUniversalIndicatorHelper(GBUniversalIndicatorHelper())
                        .setDecorationConfig(CellDecorationVerticalConf())
                        .setSeparatorInfo(if (mediaParams.mDividerColor != 0 && position != listData.size - 1) {
                            // Dividers appear only when a divider color is set, and never after
                            // the last cell. The vertical offset pulls the line back by half the root
                            // spacing, so a rootSpacing of 16 gives -8.
                            UniversalSeparatorInfo(
                                mediaParams.mDividerColor,
                                leftOffset = mediaParams.contentPadding + mediaParams.rootPadding.paddingLeft,
                                rightOffset = mediaParams.contentPadding + mediaParams.rootPadding.paddingRight,
                                verticalOffset = -(mediaParams.rootSpacing / 2)
                            )
                        } else null)
                        .build()

                    // Indicators are collected first and then added in a single
                    // addGBListIndicators call at the end.
                    indicatorsList.add(VideoListVisualCardsIndicator(genericCellObject))
                }
            }
        }

        addGBListIndicators(indicatorsList, cleanListBefore)
    }

    override fun getLayoutManagerType(): GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType {
        return GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    /**
     * One column, matching the LINEAR_LAYOUT type returned above.
     */
    override fun getGBColumnsCount(): Int {
        return 1
    }
}
