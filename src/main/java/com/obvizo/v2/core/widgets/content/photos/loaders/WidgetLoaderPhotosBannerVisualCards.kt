/*
 * Turns a widget's loaded items into one horizontal banner of photo visual cards. The loader trims
 * the incoming list to mNbItems and builds a card item for each GBPhoto, all sharing one set of UI
 * parameters. It then fills a cell view for each card and measures it to find the tallest card.
 * Every card is given that height, and the cards are wrapped in a single banner item before
 * listeners are notified. The banner's top margin and first-item flag depend on whether the widget
 * header is enabled.
 */
package com.obvizo.v2.core.widgets.content.photos.loaders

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
import com.obvizo.v2.core.data.models.content.GBPhoto
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsPadding
import com.obvizo.v2.core.meta.visual.VisualCardMetaCell
import com.obvizo.v2.core.photos.list.fillers.PhotoVisualCardsFiller
import com.obvizo.v2.core.widgets.GBWidgetBannerItem
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetLoaderContent
import com.obvizo.v2.core.widgets.WidgetsSettings

class WidgetLoaderPhotosBannerVisualCards(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) :
    WidgetLoaderContent(context, widgetId, listener) {

    override fun getHeaderType(): Int {
        return 119
    }

    /**
     * Rebuilds mWidgetItems from scratch. Card width is the screen width minus the left and right
     * margins, times 0.7; with a 1080 px screen and 40 px margins that gives (1080 - 80) * 0.7 =
     * 700 px. Card height is then set by measuring the cards.
     */
    override fun createGBWidgetItemsFromDataList(itemsList: MutableList<GBItem>) {

        // 0. trim list
        val list = ArrayList(itemsList.subList(0, itemsList.size.coerceAtMost(mNbItems)))
        // Clearing first means a repeated call replaces the banner instead of appending a second
        // one.
        mWidgetItems.clear()

        val hasHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId)

        // 1. Create ui helpers
        val parameters = VisualCardMetaCell.VisualCardMetaCellUIParameters(
            mWidgetId,
            UniversalWidgetUIParametersHelper(mWidgetId, mParentSectionWidgetId),
            object : VisualCardMetaCell.VisualCardMetaMapping {
                override fun getTitleFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): GBSettingsFont {
                    return uiParameters.mTitleFont
                }

                override fun getTitleLines(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): Int {
                    return VisualCardsBannerLinesLimits.titleLines()
                }

                override fun getInfoTopFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): GBSettingsFont {
                    return uiParameters.mInfosFont
                }

                override fun getInfosTopLines(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): Int {
                    return VisualCardsBannerLinesLimits.infoTopLines()
                }

                override fun getInfoBottomFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): GBSettingsFont {
                    return uiParameters.mSubtitleFont
                }

                override fun getInfosBottomLines(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): Int {
                    return VisualCardsBannerLinesLimits.infoBottom1Lines()
                }
            }
        )
        // The banner cards replace the root padding from the parameters with a newly constructed
        // GBSettingsPadding.
        parameters.rootPadding = GBSettingsPadding()

        val cellFiller = PhotoVisualCardsFiller(VisualCardMetaCell(mContext))

        val specificWidth = (UiUtils.getScreenWidth(mContext) - parameters.mMarginLeft - parameters.mMarginRight) * 0.7

        // 2. Create items
        val widgetItemsObject: MutableList<GBWidgetItem> = mutableListOf()

        // Indices come from the trimmed list, so skipped non-photo entries still use up index
        // values. First, last and border flags follow positions in that list, not positions among
        // the built cards.
        for ((index, photo) in list.withIndex()) {
            if (photo !is GBPhoto) continue
            val item = GBWidgetItem.Builder(mWidgetId, 77).apply {
                setId(photo.id)
                    .setGBData(photo)
                    .setParentGroupSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setSpecificWidth(specificWidth.toInt())
                    .setIsFirstItem(index == 0)
                    .setIsLastItem(index == list.size - 1)
                    .setClickListener { startActivityWithAnim(NavigationAndDetailsFactory.createPhotoDetailIntent(mParentSectionWidgetId, list, index, mContext),
                    R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation) }
                    .setShowBorderTop(index == 0)
                    .setShowBorderBottom(index == list.size - 1)
                    .setUniversalUIParameters(parameters)
                    .setDecorationConfig(CellDecorationHorizontalConf())
                    .setUniversalIndicatorHelper(GBHorizontalUniversalIndicatorHelper(GBWidgetIndicatorHelper()))
            }.build()

            widgetItemsObject.add(item)
        }

        // 3. Adjust the widget item heights
        var maxHeight = 0

        // This loop only runs when at least one card exists, so the trimmed list is non-empty and
        // list.first() cannot fail.
        for(widgetItemObject in widgetItemsObject) {
            // Only an item built from the first entry of the trimmed list counts as first
            val isFirst = widgetItemObject === widgetItemsObject.first() && list.first() is GBPhoto
            // The filled view is measured at the exact card width with an unspecified height, so
            // its measured height is its natural content height. A null view counts as 0.
            val viewParam = cellFiller.fillCellWithInfo(widgetItemObject, parameters, isFirst)
            viewParam?.measure(
                View.MeasureSpec.makeMeasureSpec(specificWidth.toInt(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            val viewHeight = viewParam?.measuredHeight ?: 0
            if (viewHeight > maxHeight) {
                maxHeight = viewHeight
            }
        }

        // All cards get the tallest measured height so they line up in the banner. If every view
        // was null, every card gets height 0.
        for(widgetItemObject in widgetItemsObject) {
            widgetItemObject.setSpecificHeight(maxHeight)
        }

        // 4. Add items to widget
        if (widgetItemsObject.isNotEmpty()) {
            mWidgetItems.add(GBWidgetBannerItem.Builder(mWidgetId, 117)
                .setWidgetItemsList(widgetItemsObject)
                .setShouldCenterSingleItem(false)
                .setId(mWidgetId + "_BANNER")
                .setParentGroupSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                .setShouldApplyMarginTop(!hasHeader)
                .setShouldApplyMarginBottom(true)
                .setShouldApplyPaddingTop(true)
                .setShouldApplyPaddingBottom(true)
                .setIsFirstItem(!hasHeader)
                .setIsLastItem(true).build())
        }

        // Listeners are notified after every rebuild, including when the banner is empty.
        notifyDataRefreshed()
    }
}
