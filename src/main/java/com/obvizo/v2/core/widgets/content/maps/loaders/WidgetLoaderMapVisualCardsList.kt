/*
 * Builds a vertical list of map cards, with one full-width GBWidgetItem per map in the incoming
 * data, each sized to its content. The data is clipped to mNbItems and copied, and one
 * VisualCardMetaCellUIParameters object is shared by all cards. Per-card flags switch margins,
 * padding and an optional divider according to whether the card sits at the start or end of the
 * clipped list and whether a header is shown. Tapping a card opens the map detail intent for the
 * clipped list at that card's position, and notifyDataRefreshed runs once the items are rebuilt.
 */
package com.obvizo.v2.core.widgets.content.maps.loaders

import android.content.Context
import android.view.ViewGroup
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalWidgetUIParametersHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBUniversalIndicatorHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBWidgetIndicatorHelper
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.views.cells.universal.configs.elements.configurations.CellDecorationVerticalConf
import com.obvizo.v2.core.common.views.cells.universal.models.UniversalSeparatorInfo
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.meta.visual.VisualCardMetaCell
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetsSettings

class WidgetLoaderMapVisualCardsList(

        context: Context,
        widgetId: String,
        listener: WidgetLoader.WidgetLoaderListener
): WidgetLoaderMapBase(context, widgetId, listener) {

    override fun createGBWidgetItemsFromDataList(itemsList: MutableList<GBItem?>?) {
        // clip the data up to the number of items
        val validItems = itemsList!!.subList(0, Math.min(itemsList.size, mNbItems))
        // A null itemsList throws at the !! above; copying the subList view keeps the list
        // captured by the click listeners apart from later changes to itemsList.
        val fullItems: List<GBItem?> = ArrayList(validItems)
        mWidgetItems.clear()


        // When a header is shown, the first card loses its first-item flag and its top margin but
        // keeps its top padding.
        val headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId)
        val parameters = VisualCardMetaCell.VisualCardMetaCellUIParameters(
                mWidgetId,
                UniversalWidgetUIParametersHelper(mWidgetId, mParentSectionWidgetId),
                object : VisualCardMetaCell.VisualCardMetaMapping {
                    override fun getTitleFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): GBSettingsFont = uiParameters.mTitleFont
                    override fun getAddressFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): GBSettingsFont = uiParameters.mTextFont
                    override fun getInfoBottomFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): GBSettingsFont = uiParameters.mSubtitleFont
                    override fun getInfoTopFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): GBSettingsFont = uiParameters.mInfosFont

                    override fun getAddressLines(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters) = Int.MAX_VALUE // there's no max
                    // Top info is capped at 2 lines and bottom info at 3.
                    override fun getInfosTopLines(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters) = 2
                    override fun getInfosBottomLines(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters) = 3
                },
                true, true, false, true, false, false, false, true
        )
        //Add the GB Cells
        for ((index, item) in fullItems.withIndex()) {
            // Non-map entries produce no card but still take an index, so the first/last checks
            // and the click position follow the clipped list, not the cards.
            if (item is GBMaps) {
                // Each loop iteration has its own index, so every click lambda captures its own
                // card's position. Only the first card may begin under the navbar, and only when
                // both mCanStartsBehindHeader and mStartBehindHeaderAllowed are true.
                mWidgetItems.add(
                        GBWidgetItem.Builder(mWidgetId, 96)
                                .setGBData(item)
                                .setSpanWidth(1f)
                                .setId(item.getId())
                                .setSpecificHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                                .setIsFirstItem(index == 0 && !headerEnabled)
                                .setIsLastItem(index == (fullItems.size - 1))
                                .setShouldApplyMarginTop(index == 0 && !headerEnabled)
                                .setShouldApplyMarginBottom(index == (fullItems.size - 1))
                                .setShouldApplyPaddingTop(index == 0)
                                .setShouldApplyPaddingBottom(index == (fullItems.size - 1))
                                .setShouldApplyPaddingLeft(true)
                                .setShouldApplyPaddingRight(true)
                                .setShouldBeginUnderNavbar(index == 0 && parameters.mCanStartsBehindHeader && mStartBehindHeaderAllowed)
                                .setParentGroupSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                                .setClickListener { startActivityWithAnim(NavigationAndDetailsFactory.createMapDetailIntent(mParentSectionWidgetId, fullItems, index, mContext), R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation) }
                                .setUniversalIndicatorHelper(GBUniversalIndicatorHelper(indicatorHelper = GBWidgetIndicatorHelper()))
                                .setUniversalUIParameters(parameters)
                                .setDecorationConfig(CellDecorationVerticalConf())
                                .setSeparatorInfo(
                                        if (parameters.mDividerColor != 0 && index != (fullItems.size - 1)) {
                                            // A divider is added only when mDividerColor is
                                            // non-zero and the card is not the last entry of the
                                            // clipped list; with rootSpacing 16, contentPadding 12
                                            // and a root padding of 4 on each side, the fourth
                                            // argument is -(16 / 2) = -8 and each side value is 12
                                            // + 4 = 16.
                                            UniversalSeparatorInfo(parameters.mDividerColor, 0, 0, -(parameters.rootSpacing / 2), parameters.contentPadding + parameters.rootPadding.paddingLeft, parameters.contentPadding + parameters.rootPadding.paddingRight)
                                        } else null
                                )
                                .build()
                )
            }
        }
        // Called once after all cards are added, including when none were.
        notifyDataRefreshed()

    }

    override fun getHeaderType(): Int = 119
}
