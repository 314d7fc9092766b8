/*
 * Turns a list of map items into enriched meta cells for a single-column linear list. Every cell
 * shares one UI-parameter object, which is built on each call from the section id. Each cell gets
 * a config that marks its position for edge margins and padding, a click action that opens the map
 * detail screen at its index, and an optional bottom separator. The built indicators go to the
 * base adapter in one batch, together with cleanListBefore.
 */
package com.obvizo.v2.core.maps.list.adapters

import android.content.Context
import android.view.View
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.cell_parameters.UniversalUIParameters
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalSectionUIParametersHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBUniversalIndicatorHelper
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils
import com.obvizo.v2.core.common.views.cells.universal.configs.elements.configurations.CellDecorationVerticalConf
import com.obvizo.v2.core.common.views.cells.universal.models.SeparatorSide
import com.obvizo.v2.core.common.views.cells.universal.models.UniversalSeparatorInfo
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.maps.list.indicators.MapListEnrichedIndicator
import com.obvizo.v2.core.meta.enriched.EnrichedMetaCell
import com.obvizo.v2.core.meta.enriched.EnrichedMetaCell.EnrichedMetaCellUIParameters

class MapListEnrichedAdapter(c: Context, sectionId: String?) : GBBaseRecyclerAdapter<GBMaps>(c, sectionId) {

    override fun addListData(listData: List<GBMaps>?, cleanListBefore: Boolean) {
        val gbRecyclerViewIndicators = ArrayList<GBRecyclerViewIndicator<*, *, *>>()
        val uiParametersHelper: UniversalSectionUIParametersHelper = UniversalSectionUIParametersHelper(mSectionId)
        val uiParameters: UniversalUIParameters = EnrichedMetaCellUIParameters(
            mSectionId,
            uiParametersHelper,
            object : EnrichedMetaCell.EnrichedMetaMapping {
                // The mapping tells the enriched cell which font from the parameters to use for
                // each text slot. The top info uses the infos font, the bottom info uses the
                // subtitle font and the address uses the address font.
                override fun getInfoTopFont(uiParameters: EnrichedMetaCellUIParameters): GBSettingsFont? {
                    return uiParameters.mInfosFont
                }

                override fun getTitleFont(uiParameters: EnrichedMetaCellUIParameters): GBSettingsFont? {
                    return uiParameters.mTitleFont
                }

                override fun getInfoBottomFont(uiParameters: EnrichedMetaCellUIParameters): GBSettingsFont? {
                    return uiParameters.mSubtitleFont
                }

                override fun getAddressFont(uiParameters: EnrichedMetaCellUIParameters): GBSettingsFont? {
                    return uiParameters.mAddressFont
                }
            },
            false,
            true,
            true
        )

        // A null list skips the loop, so an empty batch still reaches addGBListIndicators.
        listData?.let { items ->
            // Snapshot of the list handed to the detail screen
            val detailList = ArrayList<GBItem>(items)
            for (i in items.indices) {
                val item = items[i]
                // Only the first item gets top margin and padding, and only the last gets bottom
                // ones. With a single item, both apply to it. Left and right padding apply to
                // every cell.
                val config = GBCellConfigItem.Builder()
                    .setGBData(item)
                    .setId(item.id)
                    .setIsFirstItem(i == 0)
                    .setIsLastItem(i == items.size - 1)
                    .setShouldApplyMarginTop(i == 0)
                    .setShouldApplyMarginBottom(i == items.size - 1)
                    .setShouldApplyPaddingTop(i == 0)
                    .setShouldApplyPaddingBottom(i == items.size - 1)
                    .setShouldApplyPaddingLeft(true)
                    .setShouldApplyPaddingRight(true)
                    .setClickListener { v: View? ->
                        val intent = NavigationAndDetailsFactory.createMapDetailIntent(
                            mSectionId,
                            detailList,
                            i,
                            mContext
                        )
                        // The index i captured by the lambda matches the item's position in the
                        // copied list, so the detail intent receives the tapped map's position.
                        NavigationAnimationUtils.openActivityWithForwardAnimation(mContext, intent, mSectionId)
                    }
                    .setUniversalIndicatorHelper(GBUniversalIndicatorHelper())
                    .setUniversalUIParameters(uiParameters)
                    .setDecorationConfig(
                        CellDecorationVerticalConf()
                )

                // Add separator if needed
                var separatorInfo: UniversalSeparatorInfo? = null
                // No separator is added when the divider color is 0 or after the last item, so
                // with three items only items 0 and 1 get one. The vertical offset is minus half
                // the root spacing (16 gives -8). Each side is inset by the content padding plus
                // the matching root padding.
                if (uiParameters.mDividerColor != 0 && i != items.size - 1) {
                    separatorInfo = UniversalSeparatorInfo(
                        uiParameters.mDividerColor,
                        0,
                        0,
                        -(uiParameters.rootSpacing / 2),
                        uiParameters.contentPadding
                                + uiParameters.rootPadding.paddingLeft,
                        uiParameters.contentPadding
                                + uiParameters.rootPadding.paddingRight,
                        SeparatorSide.BOTTOM,
                        false
                    )
                }

                // A null value leaves the last cell, or every cell when no divider color is set,
                // without a separator.
                config.setSeparatorInfo(separatorInfo)

                gbRecyclerViewIndicators.add(MapListEnrichedIndicator(config.build()))
            }
        }

        addGBListIndicators(gbRecyclerViewIndicators, cleanListBefore)
    }

    /**
     * One column in a linear layout makes the list a plain vertical list.
     */
    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    override fun getGBColumnsCount(): Int {
        return 1
    }

}
