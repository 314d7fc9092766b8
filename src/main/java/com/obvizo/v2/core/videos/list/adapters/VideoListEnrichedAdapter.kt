/*
 * Turns a list of videos into a single-column vertical list of enriched cells, one indicator per
 * video. Each call to addListData builds one EnrichedMetaCellUIParameters, whose mapping picks the
 * fonts and the play icon style, and every cell in that batch shares it. Each cell then gets
 * first/last flags for margins and padding, a click handler that opens the video detail screen at
 * its own index, and a divider that is drawn only between cells. The finished indicators go to
 * addGBListIndicators in one call, which runs even when listData is null.
 */
package com.obvizo.v2.core.videos.list.adapters

import android.content.Context
import android.graphics.Color
import android.view.View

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
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.meta.enriched.EnrichedMetaCell
import com.obvizo.v2.core.videos.list.indicators.VideoListEnrichedIndicator
import com.obvizo.v2.data.Settings

/**
 * Adapter for enriched-type video list
 */
class VideoListEnrichedAdapter : GBBaseRecyclerAdapter<GBVideo> {

    constructor(c: Context, sectionId: String?) : super(c, sectionId)

    override fun addListData(listData: List<GBVideo>?, cleanListBefore: Boolean) {
        val gbRecyclerIndicators = mutableListOf<GBRecyclerViewIndicator<*, *, *>>()

        val sectionUIHelper = UniversalSectionUIParametersHelper(mSectionId)

        // All cells in this batch share this one parameters object, so fonts, divider color,
        // spacing and padding are read once per call, not once per cell.
        val enrichedMetaUIParameters = EnrichedMetaCell.EnrichedMetaCellUIParameters(
                mSectionId,
                sectionUIHelper,
                object : EnrichedMetaCell.EnrichedMetaMapping {
                    override fun getInfoTopFont(uiParameters: EnrichedMetaCell.EnrichedMetaCellUIParameters): GBSettingsFont? {
                        return uiParameters.mInfosFont
                    }

                    override fun getTitleFont(uiParameters: EnrichedMetaCell.EnrichedMetaCellUIParameters): GBSettingsFont? {
                        return uiParameters.mTitleFont
                    }

                    override fun getInfoBottomFont(uiParameters: EnrichedMetaCell.EnrichedMetaCellUIParameters): GBSettingsFont? {
                        return uiParameters.mSubtitleFont
                    }

                    override fun getPlayIconColor(uiParameters: EnrichedMetaCell.EnrichedMetaCellUIParameters): Int {
                        // A stored value of 0 is read as unset, so the play icon falls back to
                        // white.
                        val playIconColor = Settings.getGbsettingsSectionsPlayiconColor(uiParameters.mId)
                        return if (playIconColor == 0) Color.WHITE else playIconColor
                    }

                    override fun getPlayIconBackground(uiParameters: EnrichedMetaCell.EnrichedMetaCellUIParameters): GBSettingsBackground? {
                        // The background comes from the section's play icon settings node, with
                        // black, 0.5 opacity and a blur effect as its defaults.
                        return GBSettingsBackground.Builder(Settings.getGbsettingsSectionsPlayiconBackgroundNode(uiParameters.mId))
                                .setDefaultColor(Color.BLACK)
                                .setDefaultOpacity(0.5f)
                                .setDefaultTransparencyEffect(GBSettingsBackground.TransparencyEffectType.BLUR)
                                .build()
                    }
                },
                hasBottomContainer = true,
                hasAddress = false,
                hasDuration = true,
                hasPlay = true)

        listData?.let {
            // The click handlers capture this copy, so later changes the caller makes to listData
            // do not change what the detail screen receives.
            val listCopy = it.toList()
            for (i in it.indices) {

                val video = listData[i]

                // Only the first cell gets top margin and padding, and only the last gets bottom
                // ones. For 3 videos, index 0 gets the top, index 2 the bottom and index 1
                // neither, while a single video gets both. The click handler passes a fresh
                // ArrayList of the snapshot and this cell's index.
                val cellConfigItem = GBCellConfigItem.Builder()
                        .setGBData(video)
                        .setId(video.id)
                        .setIsFirstItem(i == 0)
                        .setIsLastItem(i == listData.size - 1)
                        .setShouldApplyMarginTop(i == 0)
                        .setShouldApplyMarginBottom(i == listData.size - 1)
                        .setShouldApplyPaddingTop(i == 0)
                        .setShouldApplyPaddingBottom(i == listData.size - 1)
                        .setShouldApplyPaddingLeft(true)
                        .setShouldApplyPaddingRight(true)
                        .setClickListener { v: View? ->
                            val intent = NavigationAndDetailsFactory.createVideoDetailIntent(mSectionId, ArrayList(listCopy), i, mContext)
                            NavigationAnimationUtils.openActivityWithForwardAnimation(mContext, intent, mSectionId)
                        }
                        .setUniversalIndicatorHelper(GBUniversalIndicatorHelper())
                        .setUniversalUIParameters(enrichedMetaUIParameters)
                        .setDecorationConfig(CellDecorationVerticalConf())

                // A divider is drawn only when the divider color is not transparent and the cell
                // is not the last. It is shifted up by half the root spacing so it sits in the gap
                // between cells. With integer division, a spacing of 15 gives -7. Its side insets
                // add content padding to root padding, so 12 and 16 give 28.
                val separatorInfo = if (enrichedMetaUIParameters.mDividerColor != Color.TRANSPARENT && i != listData.size-1) {
                    UniversalSeparatorInfo(enrichedMetaUIParameters.mDividerColor,
                            verticalOffset = -(enrichedMetaUIParameters.rootSpacing / 2),
                            leftOffset = enrichedMetaUIParameters.contentPadding + enrichedMetaUIParameters.rootPadding.paddingLeft,
                            rightOffset = enrichedMetaUIParameters.contentPadding + enrichedMetaUIParameters.rootPadding.paddingRight)
                } else { null }

                cellConfigItem.setSeparatorInfo(separatorInfo)

                gbRecyclerIndicators.add(VideoListEnrichedIndicator(cellConfigItem.build()))
            }
        }

        // This runs outside the null check, so a null listData still passes an empty list and
        // cleanListBefore can still clear the list.
        addGBListIndicators(gbRecyclerIndicators, cleanListBefore)
    }

    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    override fun getGBColumnsCount(): Int {
        return 1
    }
}
