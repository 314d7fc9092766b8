/*
 * Builds a horizontal banner of fixed-width visual event cards, all given the same height.
 * createGBWidgetItemsFromDataList sets up one shared VisualCardMetaCellUIParameters with a font
 * and line-count mapping. It sizes each card to 70% of the screen width minus the side margins,
 * fills a throwaway view through EventVisualCardsFiller, and measures it to find the tallest card.
 * Every card then gets that height, and the cards are wrapped in one GBWidgetBannerItem that
 * replaces mWidgetItems before notifyDataRefreshed. getHeaderType reports a fixed header type.
 */
package com.obvizo.v2.core.widgets.content.events.loaders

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
import com.obvizo.v2.core.data.models.content.GBEvent
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsPadding
import com.obvizo.v2.core.events.list.fillers.EventVisualCardsFiller
import com.obvizo.v2.core.meta.visual.VisualCardMetaCell
import com.obvizo.v2.core.widgets.GBWidgetBannerItem
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetLoaderContent
import com.obvizo.v2.core.widgets.WidgetsSettings

class WidgetLoaderEventVisualCards(context : Context, widgetId : String,
                                   listener : WidgetLoader.WidgetLoaderListener) :
        WidgetLoaderContent(context, widgetId, listener) {

    override fun createGBWidgetItemsFromDataList(itemsList: MutableList<GBItem>?) {
        val metaCell = VisualCardMetaCell(mContext)
        val filler = EventVisualCardsFiller(metaCell)

        // The !! makes a null list throw a NullPointerException. Otherwise the list is capped at
        // mNbItems and copied, so the click listeners keep a list that does not depend on the
        // caller's list.
        val listOfItems = itemsList!!.subList(0, Math.min(itemsList.size, mNbItems))
        val listOfItemsForFragmentTransmission = ArrayList(listOfItems)
        val isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId)
        mWidgetItems.clear()

        // Every card and every measuring pass share this one parameters object. The mapping sends
        // the top info to the infos font, the bottom info to the subtitle font and the address to
        // the text font. The top info gets a fixed 2 lines, while the title and bottom info line
        // counts come from VisualCardsBannerLinesLimits.
        val uiParameters = VisualCardMetaCell.VisualCardMetaCellUIParameters(mWidgetId,
                UniversalWidgetUIParametersHelper(mWidgetId, mParentSectionWidgetId),
                object : VisualCardMetaCell.VisualCardMetaMapping {
                    override fun getInfoTopFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): GBSettingsFont {
                        return uiParameters.mInfosFont
                    }

                    override fun getTitleFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): GBSettingsFont {
                        return uiParameters.mTitleFont
                    }

                    override fun getInfoBottomFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): GBSettingsFont {
                        return uiParameters.mSubtitleFont
                    }

                    override fun getAddressFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): GBSettingsFont {
                        return uiParameters.mTextFont
                    }

                    override fun getTitleLines(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): Int {
                        return VisualCardsBannerLinesLimits.titleLines()
                    }

                    override fun getInfosBottomLines(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): Int {
                        return VisualCardsBannerLinesLimits.infoBottom1Lines()
                    }

                    override fun getInfosTopLines(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): Int {
                        return 2
                    }
                },
                true, true, false, false, false, false, true)
        // The root padding is swapped for a new GBSettingsPadding before any card is filled or
        // measured.
        uiParameters.rootPadding = GBSettingsPadding()

        val screenWidth = UiUtils.getScreenWidth(mContext)
        val totalMargins = uiParameters.mMarginLeft + uiParameters.mMarginRight
        // For example, a 1080 px screen with left and right margins of 32 each gives (1080 - 64) *
        // 0.7 = 711.2, truncated to 711 px per card.
        val width = ((screenWidth - totalMargins) * 0.7).toInt()

        // Holds the tallest measured height. It stays 0 if no card produced a view, and then every
        // card is given height 0.
        var defaultHeight = 0
        var index = 0
        val widgetItemsList = ArrayList<GBWidgetItem>()
        // index goes up for every item, events or not (see the increment at the end of the loop),
        // so the first, last and border flags and the detail position refer to places in the full
        // capped list.
        for (data in listOfItemsForFragmentTransmission) {
            if (data is GBEvent) {
                // The loop changes index, so its current value is copied into a val. This lets the
                // click lambda open details at this card's own position.
                val currentIndex = index
                val widgetItem = GBWidgetItem.Builder(mWidgetId, 126)
                        .setGBData(data)
                        .setId(data.id)
                        .setParentGroupSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setIsFirstItem(currentIndex == 0)
                        .setIsLastItem(currentIndex == listOfItemsForFragmentTransmission.size - 1)
                        .setSpecificWidth(width)
                        .setClickListener(View.OnClickListener { v ->
                            startActivityWithAnim(NavigationAndDetailsFactory.createEventDetailIntent(mParentSectionWidgetId, listOfItemsForFragmentTransmission, currentIndex, mContext),
                                    R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation)
                        })
                        .setShowBorderTop(index == 0)
                        .setShowBorderBottom(index == listOfItemsForFragmentTransmission.size - 1)
                        .setUniversalUIParameters(uiParameters)
                        .setDecorationConfig(CellDecorationHorizontalConf())
                        .setUniversalIndicatorHelper(GBHorizontalUniversalIndicatorHelper(GBWidgetIndicatorHelper()))
                        .build()

                // Measure the filled card to find the tallest one
                val tmpView = filler.fillCellWithInfo(widgetItem, uiParameters, index == 0)

                // The filled view is measured at the card's exact width with no height limit,
                // giving its natural height. A null view is skipped and does not count toward the
                // tallest height.
                tmpView?.let { view ->
                    view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                    val measuredHeight = view.measuredHeight
                    if (measuredHeight > defaultHeight) {
                        defaultHeight = measuredHeight
                    }
                }

                widgetItemsList.add(widgetItem)
            }

            index++
        }

        // All cards share the height of the tallest one
        for (card in widgetItemsList) {
            // Runs only after the whole list has been measured, because the tallest height is
            // known only then.
            card.setSpecificHeight(defaultHeight)
        }

        // With no events, no banner is added, but notifyDataRefreshed still runs.
        if (!widgetItemsList.isEmpty()) {
            mWidgetItems.add(GBWidgetBannerItem.Builder(mWidgetId, 117)
                    .setWidgetItemsList(widgetItemsList)
                    .setShouldCenterSingleItem(true)
                    .setId("${mWidgetId}_BANNER")
                    .setParentGroupSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShouldApplyMarginTop(!isHeaderEnabled)
                    .setShouldApplyMarginBottom(true)
                    .setShouldApplyPaddingTop(true)
                    .setShouldApplyPaddingBottom(true)
                    .setIsFirstItem(!isHeaderEnabled)
                    .setIsLastItem(true)
                    .build())
        }

        notifyDataRefreshed()
    }

    override fun getHeaderType(): Int {
        return 119
    }

}
