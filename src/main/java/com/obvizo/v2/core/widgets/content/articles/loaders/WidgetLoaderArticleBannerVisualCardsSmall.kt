/*
 * Builds a single horizontal banner row of article cards for the widget. It takes at most mNbItems
 * entries, wraps each article in a GBWidgetItem whose width is 40% of the screen width left after
 * the side margins, and renders each card once to measure its natural height. Only after every
 * card is measured does it give all cards the tallest height, so the row lines up. The cards are
 * then wrapped in one GBWidgetBannerItem in mWidgetItems. mWidgetItems is cleared before the
 * rebuild, and notifyDataRefreshed runs last on every path.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders

import android.content.Context
import android.view.View
import com.obvizo.v2.R
import com.obvizo.v2.core.articles.list.fillers.ArticleVisualCardsFiller
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalWidgetUIParametersHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBHorizontalUniversalIndicatorHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBWidgetIndicatorHelper
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.cells.universal.configs.elements.configurations.CellDecorationHorizontalConf
import com.obvizo.v2.core.common.views.grenadine.visual.VisualCardsBannerLinesLimits
import com.obvizo.v2.core.data.models.content.GBArticle
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsPadding
import com.obvizo.v2.core.meta.visual.VisualCardMetaCell
import com.obvizo.v2.core.widgets.GBWidgetBannerItem
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetLoaderContent
import com.obvizo.v2.core.widgets.WidgetsSettings

/**
 * A custom module that display articles in a banner-like horizontal scroll list
 *
 *
 * Loader article for visual cards small format
 */
class WidgetLoaderArticleBannerVisualCardsSmall : WidgetLoaderContent {

    /**
     * WidgetLoaderArticleBannerVisualCardsSmall constructor.
     */
    constructor(
        context: Context,
        widgetId: String,
        listener: WidgetLoader.WidgetLoaderListener
    ) : super(context, widgetId, listener) {

    }

    /**
     * Creates the GBItems to display by the adapter.
     * Also manage the VISUAL options
     *
     * @param itemsList The complete list of articles that will be used to generate the gbitems
     */
    override fun createGBWidgetItemsFromDataList(itemsList: List<GBItem>) {
        // Caps the count at mNbItems: 12 items with mNbItems 5 gives 5, 3 items gives 3, and an
        // empty list gives 0, which leads to no banner.
        val max = itemsList.size.coerceAtMost(mNbItems)

        // This copy is also handed to every click listener together with the card's index i, so it
        // must keep non-article entries in place.
        val displayedItems: MutableList<GBItem> = itemsList.subList(0, max).toMutableList()

        // Cleared before rebuilding so repeated calls replace the previous cards instead of
        // appending to them.
        mWidgetItems.clear()

        // Read once. It only affects the banner's top margin and first-item flag, not the
        // individual cards.
        val hasHeader: Boolean = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId)

        // Creating a instance of the cell to get the UI info.
        val meta = VisualCardMetaCell(mContext)
        // The filler renders throwaway views used only for measuring heights below; the views it
        // returns are not kept.
        val filler = ArticleVisualCardsFiller(meta)

        // Parameters for configuring the cell
        val uiParametersHelper = UniversalWidgetUIParametersHelper(mWidgetId, mParentSectionWidgetId)

        // Making the UI parameters for the cell
        val uiParameters = VisualCardMetaCell.VisualCardMetaCellUIParameters(
            mWidgetId,
            uiParametersHelper,
            object : VisualCardMetaCell.VisualCardMetaMapping {

                // The three text slots map to widget fonts: title to the title font, top info to
                // the infos font, bottom info to the subtitle font.
                override fun getTitleFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): GBSettingsFont {
                    return uiParameters.mTitleFont
                }

                override fun getInfoTopFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): GBSettingsFont {
                    return uiParameters.mInfosFont
                }

                override fun getInfoBottomFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): GBSettingsFont {
                    return uiParameters.mSubtitleFont
                }

                // Line limits come from VisualCardsBannerLinesLimits and ignore the passed
                // parameters, so every card gets the same caps.
                override fun getTitleLines(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): Int {
                    return VisualCardsBannerLinesLimits.titleLines()
                }

                override fun getInfosTopLines(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): Int {
                    return VisualCardsBannerLinesLimits.infoTopLines()
                }

                override fun getInfosBottomLines(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): Int {
                    return VisualCardsBannerLinesLimits.infoBottom1Lines()
                }
            }
        )

        // for the small format
        uiParameters.setupSmall()
        // Set after setupSmall, so it overrides any root padding that call applied.
        uiParameters.rootPadding = GBSettingsPadding()


        // Worked example: a 1080 px screen with 32 px margins on each side gives (1080 - 64) * 0.4
        // = 406.4, truncated to 406.
        val sizeGuide: Int = ((UiUtils.getScreenWidth(mContext) - uiParameters.mMarginLeft - uiParameters.mMarginRight)*0.4).toInt()


        // Creating the article items for the recyclerview and setting the params
        val items: MutableList<GBWidgetItem> = mutableListOf<GBWidgetItem>()
        // Tallest measured card height. It stays 0 if no card produces a view.
        var itemMaxHeight = 0
        for ((i, data) in displayedItems.withIndex()) {



            // Non-article entries are skipped, but i still counts them, so the first and last
            // flags and the click index follow positions in displayedItems.
            if (data is GBArticle) {
                val widgetItem = GBWidgetItem.Builder(mWidgetId, 105)
                    .setId(data.id)
                    .setGBData(data)
                    .setParentGroupSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setSpecificWidth(sizeGuide)
                    .setIsFirstItem(i == 0)
                    .setIsLastItem(i == displayedItems.size - 1)
                    .setClickListener { view:View? ->
                        startActivityWithAnim(
                            NavigationAndDetailsFactory.createArticleDetailIntent(
                                mParentSectionWidgetId,
                                displayedItems,
                                i,
                                mContext
                            ),
                            R.anim.activity_forward_enter_lateral_animation,
                            R.anim.activity_forward_exit_lateral_animation
                        )
                    }
                    .setShowBorderTop(i == 0)
                    .setShowBorderBottom(i == displayedItems.size - 1)
                    .setUniversalUIParameters(uiParameters)
                    .setDecorationConfig(CellDecorationHorizontalConf())
                    .setUniversalIndicatorHelper(
                        GBHorizontalUniversalIndicatorHelper(
                            GBWidgetIndicatorHelper()
                        )
                    )
                    .build()

                val view = filler.fillCellWithInfo(widgetItem, uiParameters, i == 0)
                if (view!=null)
                {
                    // Width is forced to exactly sizeGuide and height is unspecified, so
                    // measuredHeight is the card's natural height at that width.
                    view.measure(View.MeasureSpec.makeMeasureSpec(sizeGuide, View.MeasureSpec.EXACTLY),
                                 View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    val h = view.measuredHeight;
                    if(h > itemMaxHeight)
                        itemMaxHeight = h
                }



                items.add(widgetItem)
            }
        }
        // Done after the loop because the maximum is only known once every card is measured.
        // Heights of 300, 340 and 320 give 340 for all three.
        for (item in items)
        {
            item.setSpecificHeight(itemMaxHeight)
        }


        // With no articles nothing is added, yet notifyDataRefreshed still runs and the widget
        // shows no items.
        if(items.isNotEmpty()) {
            val widgetBannerItem = GBWidgetBannerItem.Builder(mWidgetId, 117)
                .setWidgetItemsList(items)
                .setShouldCenterSingleItem(false)
                .setId(mWidgetId + "_BANNER")
                .setParentGroupSectionId(
                    WidgetsSettings.getGbsettingsWidgetsSectionid(
                        mWidgetId
                    )
                )
                .setShouldApplyMarginTop(!hasHeader)
                .setShouldApplyMarginBottom(true)
                .setShouldApplyPaddingTop(true)
                .setShouldApplyPaddingBottom(true)
                .setIsFirstItem(!hasHeader)
                .setIsLastItem(true)
                .build()
            mWidgetItems.add(widgetBannerItem)

        }
        // Signals that mWidgetItems has been rebuilt, whether or not a banner was added.
        notifyDataRefreshed()
    }


    /**
     * The type of the header of the articles list
     */
    override fun getHeaderType(): Int {
        // Same value the condensed loader returns.
        return 119
    }
}
