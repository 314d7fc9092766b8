/*
 * Builds one horizontal banner widget item holding a card for each map in the incoming data. The
 * data is clipped to mNbItems and copied, and one shared VisualCardMetaCellUIParameters object is
 * set up for all cards. Each card is 70% of the screen width less the parameter margins, and is
 * filled and measured through MapVisualCardsFiller. The tallest measured height is then applied to
 * all cards, the cards are wrapped in a single GBWidgetBannerItem, and notifyDataRefreshed is
 * called. Tapping a card opens the map detail intent for the clipped list at that card's position.
 */
package com.obvizo.v2.core.widgets.content.maps.loaders

import android.content.Context
import android.view.View
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalWidgetUIParametersHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBHorizontalUniversalIndicatorHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBWidgetIndicatorHelper
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.cells.universal.configs.elements.configurations.CellDecorationHorizontalConf
import com.obvizo.v2.core.common.views.grenadine.visual.VisualCardsBannerLinesLimits
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsPadding
import com.obvizo.v2.core.maps.list.fillers.MapVisualCardsFiller
import com.obvizo.v2.core.meta.visual.VisualCardMetaCell
import com.obvizo.v2.core.widgets.GBWidgetBannerItem
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetLoaderContent
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap

class WidgetLoaderMapVisualCardsBanner(
        context: Context,
        widgetId: String,
        listener: WidgetLoader.WidgetLoaderListener
): WidgetLoaderContent(context, widgetId, listener) {

    /**
     * The header of this banner widget gets no top border.
     */
    override fun applyTopBorderToHeader(): Boolean {
        return false
    }

    override fun createGBWidgetItemsFromDataList(itemsList: MutableList<GBItem?>) {
        // clip the data up to the number of items
        val validItems = itemsList.subList(0, Math.min(itemsList.size, mNbItems))
        // subList is only a view over itemsList, so copying it keeps the list captured by the
        // click listeners apart from later changes to itemsList; a negative mNbItems makes subList
        // throw.
        val fullItems: List<GBItem?> = ArrayList(validItems)
        // Previous items are dropped, so each call rebuilds the widget content from scratch.
        mWidgetItems.clear()

        // Read once here; it decides whether the banner gets the top margin and the first-item
        // flag.
        val headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId)

        //new filler
        val filler = MapVisualCardsFiller(VisualCardMetaCell(mContext))
        // One parameters instance is shared by the filler measurement and by every card built
        // below, so a change to it affects all of them.
        val parameters = VisualCardMetaCell.VisualCardMetaCellUIParameters(
                mWidgetId,
                UniversalWidgetUIParametersHelper(mWidgetId, mParentSectionWidgetId),
                object : VisualCardMetaCell.VisualCardMetaMapping {
                    // Address text uses the text font, bottom info the subtitle font and top info
                    // the infos font.
                    override fun getTitleFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): GBSettingsFont = uiParameters.mTitleFont
                    override fun getAddressFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): GBSettingsFont = uiParameters.mTextFont
                    override fun getInfoBottomFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): GBSettingsFont = uiParameters.mSubtitleFont
                    override fun getInfoTopFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): GBSettingsFont = uiParameters.mInfosFont

                    override fun getTitleLines(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters) = VisualCardsBannerLinesLimits.titleLines()
                    override fun getInfosTopLines(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters) = VisualCardsBannerLinesLimits.infoTopLines()
                    override fun getInfosBottomLines(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters) = VisualCardsBannerLinesLimits.infoBottom1Lines()
                },
                true, true, false, true
        )
        // Replaces the root padding with a new GBSettingsPadding before any card is built or
        // measured.
        parameters.rootPadding = GBSettingsPadding()

        // Example: a 1080 px screen with 24 px left and right margins gives (1080 - 48) * 0.7 =
        // 722.4, truncated to 722 px by toInt.
        val exactItemWidth = (UiUtils.getScreenWidth(mContext) - parameters.mMarginLeft - parameters.mMarginRight) * 0.7
        val itemWidth = exactItemWidth.toInt()

        //Create items
        val bannerItems = ArrayList<GBWidgetItem>()
        // Stays 0 if no card could be measured, and then every card receives a height of 0.
        var maxHeight = 0

        // Counts every entry of fullItems, map or not, so the first/last flags and the click
        // position refer to positions in the clipped list handed to the detail intent.
        var index = 0
        for (item in fullItems) {
            if (item is GBMaps) {
                // the click listener keeps the index of this item
                val position = index
                val specificMapItem: GBWidgetItem = GBWidgetMap.Builder(mWidgetId, 125)
                        .setGBData(item)
                        .setId(item.getId())
                        .setParentGroupSectionId(mParentSectionWidgetId)
                        .setSpecificWidth(itemWidth)
                        .setIsFirstItem(index == 0)
                        .setIsLastItem(index == (fullItems.size - 1))
                        .setClickListener { _: View? -> startActivityWithAnim(NavigationAndDetailsFactory.createMapDetailIntent(mParentSectionWidgetId, fullItems, position, mContext), R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation) }
                        .setShowBorderTop(index == 0)
                        .setShowBorderBottom(index == (fullItems.size - 1))
                        .setUniversalUIParameters(parameters)
                        .setDecorationConfig(CellDecorationHorizontalConf())
                        .setUniversalIndicatorHelper(GBHorizontalUniversalIndicatorHelper(GBWidgetIndicatorHelper()))
                        .build()

                //Compute the height for the current item
                filler.fillCellWithInfo(specificMapItem, parameters, index == 0)
                        ?.let {
                            // Width is forced to the card width and height is left unspecified, so
                            // measuredHeight is the height the filled content needs at that width.
                            it.measure(View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                            val itemHeight = it.measuredHeight
                            if (itemHeight > maxHeight) {
                                maxHeight = itemHeight
                            }
                        }

                // The card is kept even when the filler returned no view and so added nothing to
                // the height.
                bannerItems.add(specificMapItem)
            }
            index++
        }

        //Apply the maxHeight computed to every items
        for (item in bannerItems) {
            // Every card gets the tallest measured height; for example, heights 300, 340 and 320
            // give 340 for each.
            item.setSpecificHeight(maxHeight)
        }

        //Add Banner in the items
        if (!bannerItems.isEmpty()) {
            // Nothing is added when the data held no map, leaving mWidgetItems empty; the top
            // margin and first-item flag apply only when no header is shown.
            mWidgetItems.add(
                    GBWidgetBannerItem.Builder(mWidgetId, 117)
                            .setWidgetItemsList(bannerItems)
                            .setShouldCenterSingleItem(true)
                            .setId("${mWidgetId}_BANNER")
                            .setParentGroupSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                            .setShouldApplyMarginTop(!headerEnabled)
                            .setShouldApplyMarginBottom(true)
                            .setShouldApplyPaddingTop(true)
                            .setShouldApplyPaddingBottom(true)
                            .setIsFirstItem(!headerEnabled)
                            .setIsLastItem(true)
                            .build()
            )
        }

        // Listeners are notified after the rebuild, even when no banner was added.
        notifyDataRefreshed()

    }

    override fun getHeaderType(): Int = 98

    override fun isSupportingGlobalBackground(): Boolean = true
}
