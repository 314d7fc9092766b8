/*
 * Builds one horizontal banner of small visual video cards from a widget's item list. The list is
 * capped at mNbItems, and each GBVideo in it becomes a GBWidgetItem whose width is a fixed
 * fraction of the usable screen width. A throwaway VisualCardMetaCell is filled and measured for
 * each card so that every card can be given the height of the tallest one. The cards are then
 * wrapped in a single GBWidgetBannerItem that replaces whatever mWidgetItems held before, and
 * notifyDataRefreshed is called last.
 */
package com.obvizo.v2.core.widgets.content.videos.loaders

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
import com.obvizo.v2.core.data.models.content.GBVideo
import com.obvizo.v2.core.data.models.settings.GBSettingsPadding
import com.obvizo.v2.core.meta.visual.VisualCardMetaCell
import com.obvizo.v2.core.videos.list.fillers.VideoVisualCardsFiller
import com.obvizo.v2.core.widgets.GBWidgetBannerItem
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetLoaderContent
import com.obvizo.v2.core.widgets.WidgetsSettings
import kotlin.math.min

class WidgetLoaderVideoBannerVisualCardsSmall(
    context: Context,
    widgetId: String,
    listener: WidgetLoader.WidgetLoaderListener
) : WidgetLoaderContent(context, widgetId, listener) {

    override fun getHeaderType() = 119

    override fun createGBWidgetItemsFromDataList(itemsList: List<GBItem>) {
        // Caps the card count. For example, 12 items with mNbItems of 8 give 8 candidates, and an
        // empty list gives 0, which means no banner is added.
        val itemCount = min(itemsList.size, mNbItems)
        // Copies the range into its own ArrayList instead of keeping a subList view, because the
        // click lambdas capture this list and pass it to the detail intent later.
        val sublist = ArrayList(itemsList.subList(0, itemCount))
        // Cleared before rebuilding so that repeated loads do not pile up old banners.
        mWidgetItems.clear()

        val isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId)
        // Used only as a measuring cell and never added to the result.
        val demoCell = VisualCardMetaCell(mContext)
        val filler = VideoVisualCardsFiller(demoCell)
        val parametersConfig = UniversalWidgetUIParametersHelper(mWidgetId, mParentSectionWidgetId)
        // Fonts come from the UI parameters, but line limits always come from
        // VisualCardsBannerLinesLimits, so the measured heights reflect the banner's line caps.
        val universalMapping = object : VisualCardMetaCell.VisualCardMetaMapping {
            override fun getInfoTopFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters) =
                uiParameters.mInfosFont

            override fun getTitleFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters) =
                uiParameters.mTitleFont

            override fun getInfoBottomFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters) =
                uiParameters.mSubtitleFont

            override fun getInfosTopLines(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters) =
                VisualCardsBannerLinesLimits.infoTopLines()

            override fun getTitleLines(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters) =
                VisualCardsBannerLinesLimits.titleLines()

            override fun getInfosBottomLines(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters) =
                VisualCardsBannerLinesLimits.infoBottom1Lines()
        }
        val model = VisualCardMetaCell.VisualCardMetaCellUIParameters(
            mWidgetId,
            uiParamsHelper = parametersConfig,
            metaCellMapping = universalMapping
        )
        // Must run before margins are read for the width calculation below.
        model.setupSmall()
        model.rootPadding = GBSettingsPadding()
        // Example: a 1080 px screen with 20 px margins on each side gives 1040, and with the 0.4
        // ratio each card is 416 px wide after toInt truncation.
        val screenWidth = UiUtils.getScreenWidth(mContext) - model.mMarginLeft - model.mMarginRight
        val cardWidth = BANNER_CARD_RATIO * screenWidth
        val widgetItems = mutableListOf<GBWidgetItem>()
        // Stays 0 if no filled view is ever returned, in which case every card gets height 0.
        var maxHeight = 0

        sublist.forEachIndexed { index, item ->
            if (item is GBVideo) {
                // index counts every sublist entry, including skipped non-video items, so the
                // first and last flags and the detail position follow sublist positions.
                val widgetItem = GBWidgetItem.Builder(mWidgetId, 132)
                    .setId(item.id)
                    .setGBData(item)
                    .setParentGroupSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setSpecificWidth(cardWidth.toInt())
                    .setIsFirstItem(index == 0)
                    .setIsLastItem(index == sublist.size - 1)
                    .setClickListener {
                        // Built on click rather than up front. The whole sublist plus index lets
                        // the detail screen know its position in the list.
                        val intent = NavigationAndDetailsFactory.createVideoDetailIntent(
                            mParentSectionWidgetId, sublist, index, mContext
                        )
                        startActivityWithAnim(
                            intent,
                            R.anim.activity_forward_enter_lateral_animation,
                            R.anim.activity_forward_exit_lateral_animation
                        )
                    }
                    .setShowBorderTop(index == 0)
                    .setShowBorderBottom(index == sublist.size - 1)
                    .setUniversalUIParameters(model)
                    .setDecorationConfig(CellDecorationHorizontalConf())
                    .setUniversalIndicatorHelper(GBHorizontalUniversalIndicatorHelper(GBWidgetIndicatorHelper()))
                    .build()
                // Measure a filled cell to find the tallest card of the banner
                val view = filler.fillCellWithInfo(widgetItem, model, index == 0)
                view?.apply {
                    // Exact card width with unspecified height makes the cell report its natural
                    // height at the final width.
                    measure(
                        View.MeasureSpec.makeMeasureSpec(cardWidth.toInt(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )
                    if (measuredHeight > maxHeight) maxHeight = measuredHeight
                }
                widgetItems.add(widgetItem)
            }
        }

        // Applied only after every card has been measured. For example, heights of 300, 340 and
        // 320 all become 340.
        widgetItems.forEach { item -> item.setSpecificHeight(maxHeight) }

        // With no videos, no banner is added, but listeners are still notified with the emptied
        // list.
        if (widgetItems.isNotEmpty()) {
            // The top margin and the first-item flag apply only when the widget header is
            // disabled.
            mWidgetItems.add(
                GBWidgetBannerItem.Builder(mWidgetId, 117)
                    .setWidgetItemsList(widgetItems)
                    .setShouldCenterSingleItem(false)
                    .setId(mWidgetId + "_BANNER")
                    .setParentGroupSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShouldApplyMarginTop(!isHeaderEnabled)
                    .setShouldApplyMarginBottom(true)
                    .setShouldApplyPaddingTop(true)
                    .setShouldApplyPaddingBottom(true)
                    .setIsFirstItem(!isHeaderEnabled)
                    .setIsLastItem(true)
                    .build()
            )
        }
        notifyDataRefreshed()
    }

    companion object {
        /**
         * The fraction of the margin-reduced screen width that each card takes.
         */
        private const val BANNER_CARD_RATIO = 0.4
    }
}
