/*
 * Builds a vertical list in which the first video is shown as a large visual card and every later
 * video as a condensed cell. Each call to addListData creates two parameter objects, one per cell
 * style, and shares them across the batch. It then walks the videos in order, setting edge flags
 * and a click handler that opens the detail screen at that index. A divider is added between cells
 * when its color is not transparent. The indicators are handed over only when listData is
 * non-null.
 */
package com.obvizo.v2.core.videos.list.adapters

import android.content.Context
import android.graphics.Color

import androidx.recyclerview.widget.RecyclerView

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
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.meta.condensed.CondensedMetaCell
import com.obvizo.v2.core.meta.visual.VisualCardMetaCell
import com.obvizo.v2.core.meta.visual.VisualCardMetaUneCellUIParameters
import com.obvizo.v2.core.videos.list.indicators.VideoListCondensedIndicator
import com.obvizo.v2.core.videos.list.indicators.VideoListVisualCardsIndicator

/**
 * Adapter for UNE condensed-type video list
 */
class VideoListUneCondensedAdapter : GBBaseRecyclerAdapter<GBVideo> {

    constructor(c: Context, sectionId: String?) : super(c, sectionId)

    override fun addListData(listData: List<GBVideo>?, cleanListBefore: Boolean) {
        val gbRecyclerIndicators = mutableListOf<GBRecyclerViewIndicator<*, *, *>>()

        val sectionUIHelper = UniversalSectionUIParametersHelper(mSectionId)

        // The visual card parameters allow 2 lines of top info and 3 lines of bottom info. They
        // are used only for the card at index 0.
        val visualCardMetaUIParameters = VisualCardMetaUneCellUIParameters(
            mSectionId,
            sectionUIHelper,
            object : VisualCardMetaCell.VisualCardMetaMapping {

                override fun getInfosTopLines(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): Int = 2

                override fun getInfoTopFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): GBSettingsFont? {
                    return uiParameters.mInfosFont
                }

                override fun getTitleFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): GBSettingsFont? {
                    return uiParameters.mTitleFont
                }

                override fun getInfoBottomFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): GBSettingsFont? {
                    return uiParameters.mSubtitleFont
                }

                override fun getInfosBottomLines(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): Int = 3
            },
            hasDuration = true,
            hasPlay = true,
            hasBottomContainer = true)

        // These parameters style every cell after the first. They also supply the divider side
        // insets for the visual card, and they are built with a second section helper for the same
        // section id.
        val condensedMetaUIParameters = CondensedMetaCell.CondensedMetaCellUIParameters(
            mSectionId,
            UniversalSectionUIParametersHelper(mSectionId),
            object : CondensedMetaCell.CondensedMetaMapping {

                override fun getInfosTopFont(uiParameters: CondensedMetaCell.CondensedMetaCellUIParameters): GBSettingsFont? {
                    return uiParameters.mInfosFont
                }

                override fun getTitleFont(uiParameters: CondensedMetaCell.CondensedMetaCellUIParameters): GBSettingsFont? {
                    return uiParameters.mTitleFont
                }
            },
            hasPlay = true)

        listData?.let {
            // The snapshot is taken once and shared by every click handler, so the detail screen
            // gets the list as it was at this call even if listData is later changed.
            val listCopy = it.toList()
            for (i in it.indices) {

                val video = listData[i]

                // The first item is shown as a visual card, the others as condensed cells
                if (i == 0) {
                    // The card always takes the top margin and padding because it is always first.
                    // It takes the bottom margin and the last-item flag only when it is the only
                    // video. Unlike the condensed cells, it is sized to match the parent width
                    // with wrapped height.
                    val gbCellConfigItem = GBCellConfigItem.Builder()
                        .setId(video.id)
                        .setGBData(video)
                        .setSpecificWidth(RecyclerView.LayoutParams.MATCH_PARENT)
                        .setSpecificHeight(RecyclerView.LayoutParams.WRAP_CONTENT)
                        //Padding managment
                        .setIsFirstItem(true)
                        .setIsLastItem(listData.size == 1)
                        .setShouldApplyPaddingTop(true)
                        .setShouldApplyPaddingLeft(true)
                        .setShouldApplyPaddingRight(true)
                        //Corner Managment
                        .setShouldApplyLeftCorners(true)
                        .setShouldApplyRightCorners(true)
                        //Margin Managment
                        .setShouldApplyMarginLeft(true)
                        .setShouldApplyMarginRight(true)
                        .setShouldApplyMarginTop(true)
                        .setShouldApplyMarginBottom(listData.size == 1)
                        .setClickListener {
                            // Here i is always 0, so tapping the card opens the detail screen at
                            // the first video.
                            val intent = NavigationAndDetailsFactory.createVideoDetailIntent(mSectionId, ArrayList(listCopy), i, mContext)
                            NavigationAnimationUtils.openActivityWithForwardAnimation(mContext, intent, mSectionId)
                        }
                        .setUniversalIndicatorHelper(GBUniversalIndicatorHelper())
                        .setUniversalUIParameters(visualCardMetaUIParameters)
                        .setDecorationConfig(CellDecorationVerticalConf())
                        .setSeparatorInfo(
                            if (visualCardMetaUIParameters.mDividerColor != Color.TRANSPARENT && i != listData.size - 1) {
                                // The color and vertical offset come from the card parameters,
                                // while the side insets come from the condensed parameters. These
                                // insets are the same as those on the dividers between condensed
                                // cells. The divider is skipped when the card is the only item.
                                UniversalSeparatorInfo(
                                    visualCardMetaUIParameters.mDividerColor,
                                    verticalOffset = -(visualCardMetaUIParameters.rootSpacing / 2),
                                    leftOffset = condensedMetaUIParameters.contentPadding + condensedMetaUIParameters.rootPadding.paddingLeft,
                                    rightOffset = condensedMetaUIParameters.contentPadding + condensedMetaUIParameters.rootPadding.paddingRight)
                            } else { null })

                    gbRecyclerIndicators.add(VideoListVisualCardsIndicator(gbCellConfigItem.build()))
                } else {
                    // Condensed cells never get the first-item flag or any top margin or padding.
                    // Only the final index gets the bottom margin, the bottom padding and the
                    // last-item flag, so for 4 videos only index 3 gets them. Left and right
                    // margins, padding and corners apply to every cell.
                    val gbCellConfigItem = GBCellConfigItem.Builder()
                        .setId(video.id)
                        .setGBData(video)
                        //Padding managment
                        .setIsLastItem(i == listData.size - 1)
                        .setShouldApplyPaddingBottom(i == listData.size - 1)
                        .setShouldApplyPaddingLeft(true)
                        .setShouldApplyPaddingRight(true)
                        //Corner Managment
                        .setShouldApplyLeftCorners(true)
                        .setShouldApplyRightCorners(true)
                        //Margin Managment
                        .setShouldApplyMarginLeft(true)
                        .setShouldApplyMarginRight(true)
                        .setShouldApplyMarginBottom(i == listData.size - 1)
                        .setClickListener {
                            val intent = NavigationAndDetailsFactory.createVideoDetailIntent(mSectionId, ArrayList(listCopy), i, mContext)
                            NavigationAnimationUtils.openActivityWithForwardAnimation(mContext, intent, mSectionId)
                        }
                        .setUniversalIndicatorHelper(GBUniversalIndicatorHelper())
                        .setUniversalUIParameters(condensedMetaUIParameters)
                        .setDecorationConfig(CellDecorationVerticalConf())
                        .setSeparatorInfo(
                            if (condensedMetaUIParameters.mDividerColor != Color.TRANSPARENT && i != listData.size - 1) {
                                // The vertical offset is minus half the condensed root spacing,
                                // using integer division, so a spacing of 10 gives -5. The side
                                // insets add content padding to root padding, and no divider
                                // follows the last cell.
                                UniversalSeparatorInfo(
                                    condensedMetaUIParameters.mDividerColor,
                                    verticalOffset = -(condensedMetaUIParameters.rootSpacing / 2),
                                    leftOffset = condensedMetaUIParameters.contentPadding + condensedMetaUIParameters.rootPadding.paddingLeft,
                                    rightOffset = condensedMetaUIParameters.contentPadding + condensedMetaUIParameters.rootPadding.paddingRight)
                            } else { null })

                    // Each condensed cell is wrapped in its own indicator type, separate from the
                    // card's, so the two styles are told apart by indicator class.
                    gbRecyclerIndicators.add(VideoListCondensedIndicator(gbCellConfigItem.build()))
                }
            }

            // This call sits inside the null check, so a null listData adds nothing and
            // cleanListBefore then has no effect. An empty list still makes the call and can clear
            // existing items.
            addGBListIndicators(gbRecyclerIndicators, cleanListBefore)
        }
    }

    /**
     * A linear layout with one column keeps the card and the condensed cells in a single vertical
     * stack.
     */
    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType = GBRecyclerLayoutManagerType.LINEAR_LAYOUT

    override fun getGBColumnsCount(): Int {
        return 1
    }
}
