/*
 * Turns a list of articles into the ordered cells of a vertical article widget, and can place
 * native ad slots between them. The build method trims the incoming list to the configured item
 * count and builds one set of enriched-cell UI parameters. It then decides from the ad module
 * state and the widget settings whether ads apply, and walks the articles once, appending ad and
 * article cells to mWidgetItems in display order. Each cell's first/last, margin, padding, corner
 * and separator flags come from its place in that combined sequence. The listener is notified
 * after the list is complete.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders

import android.content.Context
import android.graphics.Color

import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalWidgetUIParametersHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBUniversalIndicatorHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBWidgetIndicatorHelper
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.views.cells.universal.configs.elements.configurations.CellDecorationVerticalConf
import com.obvizo.v2.core.common.views.cells.universal.models.UniversalSeparatorInfo
import com.obvizo.v2.core.data.models.content.GBArticle
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.meta.enriched.EnrichedMetaCell
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetLoaderContent
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.modules.ads.AdsModuleManager
import com.obvizo.v2.modules.ads.data.GBNativeAdSlot

import kotlin.math.min

/**
 * - this loader uses a data list of [GBArticle]s
 * - this loader uses a type list of [EnrichedMetaCell]
 */
class WidgetLoaderArticleEnriched(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener) {
    /**
     * Expects a non-null list, since the !! below throws on null. Items that are not GBArticle get
     * no cell, but they still use up an index i, so ad positions and the last-item checks are
     * counted over the trimmed list including them.
     */
    override fun createGBWidgetItemsFromDataList(itemsList: MutableList<GBItem>?) {

        // Work on a copy of the first mNbItems items
        val sublist = itemsList!!.subList(0, min(itemsList.size, mNbItems))
        // The copy detaches the list captured by the click listeners from itemsList, which subList
        // alone would only view.
        val datas = sublist.toMutableList()

        // With a header enabled, no cell receives the top margin or the top border meant for the
        // first cell of the block.
        val hasHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId)
        // Cleared first so a repeated call replaces the previous cells instead of appending to
        // them.
        mWidgetItems.clear()

        val uiParametersHelper = UniversalWidgetUIParametersHelper(mWidgetId, mParentSectionWidgetId)

        // Routes the cell's text slots to the widget fonts: title to the title font, the top info
        // line to the info font, the bottom info line to the subtitle font.
        val uiMapping = object : EnrichedMetaCell.EnrichedMetaMapping {
            override fun getTitleFont(uiParameters: EnrichedMetaCell.EnrichedMetaCellUIParameters): GBSettingsFont {
                return uiParameters.mTitleFont
            }

            override fun getInfoTopFont(uiParameters: EnrichedMetaCell.EnrichedMetaCellUIParameters): GBSettingsFont {
                return uiParameters.mInfosFont
            }

            override fun getInfoBottomFont(uiParameters: EnrichedMetaCell.EnrichedMetaCellUIParameters): GBSettingsFont {
                return uiParameters.mSubtitleFont
            }
        }
        // One parameters object is shared by every ad and article cell of this build, and the
        // separators read its divider colour, spacing and padding.
        val uiParameters = EnrichedMetaCell.EnrichedMetaCellUIParameters(mWidgetId, uiParametersHelper, uiMapping, true, false)

        // 1 when native ads may be inserted in this widget, 0 otherwise (disabled for the screen, for the widget or content from cache)
        var numOfAds = if (AdsModuleManager.getInstance().isModuleActivated && AdsModuleManager.getInstance().bridgeImplementation.nativeAdsManagerInstance.shouldDisplayNativeAds(mParentSectionWidgetId) && !mIsContentFromCache) {
            if (WidgetsSettings.getGbsettingsWidgetsNativeadsEnabled(mWidgetId)) 1 else 0
        } else {
            0
        }
        val frequency = WidgetsSettings.getGbsettingsWidgetsNativeadsFrequency(mWidgetId)
        val index = WidgetsSettings.getGbsettingsWidgetsNativeadsIndex(mWidgetId)
        // numberOfItems becomes the expected total including ads, and ad cells test it to decide
        // whether they come last. For example, 5 articles and 2 ads give 7.
        var numberOfItems = datas.size

        // This count caps the ads inserted in the loop, whatever the position test allows.
        val numberOfRemainingSlot = if (numOfAds == 1) {
            AdsModuleManager.getInstance().bridgeImplementation.nativeAdsManagerInstance
                .getNumberOfAdsForList(datas.size, index, frequency).also { numberOfItems += it }
        } else {
            0
        }
        // adsCount turns an article index into its combined position among ads and articles.
        var adsCount = 0
        var positionAfterLastAd = 0
        datas.forEachIndexed { i, gbItem ->
            if (gbItem !is GBArticle) {
                return@forEachIndexed
            }
            // If an ad is inserted now, it takes itemPos and the article moves one place down. The
            // first ad goes in when i equals index - 1, and later ones when the gap since the last
            // ad is reached. Example: with index 1, frequency 2, three articles and two slots, the
            // ads land at 0 and 2, giving ad, A0, ad, A1, A2. The cap stops a third ad.
            val itemPos = i + adsCount
            // Insert ads if needed
            if (numOfAds == 1 && adsCount < numberOfRemainingSlot) {
                // Make frequency start at 1 and indices at 0
                if ((i == index - 1 || itemPos > index - 1 && itemPos >= positionAfterLastAd + frequency - 1)) {
                    // Create native ad object
                    mWidgetItems.add(
                        GBWidgetItem.Builder(mWidgetId, 122)
                            .setGBData(GBNativeAdSlot())
                            .setSpanWidth(1.0f)
                            .setIsFirstItem(itemPos == 0)
                            .setIsLastItem(itemPos == numberOfItems - 1)
                            .setParentGroupSectionId(mParentSectionWidgetId)
                            .setShowBorderTop(itemPos == 0 && !hasHeader)
                            .setShowBorderBottom(itemPos == numberOfItems - 1)
                            .setShouldApplyMarginTop(itemPos == 0 && !hasHeader)
                            .setShouldApplyMarginBottom(itemPos == numberOfItems - 1)
                            .setShouldApplyPaddingLeft(true)
                            .setShouldApplyPaddingRight(true)
                            .setShouldApplyTopCorners(itemPos == 0)
                            .setShouldApplyBottomCorners(itemPos == numberOfItems - 1)
                            .setShouldApplyLeftCorners(true)
                            .setShouldApplyRightCorners(true)
                            .setShouldApplyMarginLeft(true)
                            .setShouldApplyMarginRight(true)
                            .setUniversalUIParameters(uiParameters)
                            .setDecorationConfig(CellDecorationVerticalConf())
                            .setSeparatorInfo(
                                if (uiParameters.mDividerColor != Color.TRANSPARENT && i != numberOfItems - 1) {
                                    // Ad separators are inset by contentPadding only, while
                                    // article separators also add the root padding on each side.
                                    // Both use an offset of minus half the root spacing.
                                    UniversalSeparatorInfo(
                                        uiParameters.mDividerColor,
                                        0,
                                        0,
                                        -(uiParameters.rootSpacing / 2),
                                        uiParameters.contentPadding,
                                        uiParameters.contentPadding
                                    )
                                } else {
                                    null
                                }
                            )
                            .setUniversalIndicatorHelper(GBUniversalIndicatorHelper(false, false, GBWidgetIndicatorHelper()))
                            .build()
                    )

                    // The new count raises the combined position of this article and all later
                    // ones, and it is checked against the cap before the next ad.
                    adsCount += 1
                    // Records the combined position of the article that follows the new ad. The
                    // next ad goes in once itemPos reaches positionAfterLastAd + frequency - 1. Example:
                    // with index 2 and frequency 3, the first ad lands at position 1 (before
                    // article 1), positionAfterLastAd becomes 2, and the next ad lands at position 4
                    // (before article 3).
                    positionAfterLastAd =adsCount + i


                }
            }
            // First flags count the ads inserted before, as an ad may come first; last flags use i
            // and datas.size, as no ad follows the last article.
            mWidgetItems.add(
                GBWidgetItem.Builder(
                    mWidgetId,
                    118
                ).setGBData(gbItem)
                    .setId(gbItem.id)
                    .setParentGroupSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setIsFirstItem(i + adsCount == 0 && !hasHeader)
                    .setIsLastItem(i == datas.size - 1)
                    .setShouldApplyMarginTop(i + adsCount == 0 && !hasHeader)
                    .setShouldApplyMarginBottom(i == datas.size - 1)
                    .setShouldApplyPaddingTop(i + adsCount == 0)
                    .setShouldApplyPaddingBottom(i == datas.size - 1)
                    .setShouldApplyPaddingLeft(true)
                    .setShouldApplyPaddingRight(true)
                    .setClickListener {
                        // i is the article's index in datas, the same list handed to the detail
                        // intent, so inserted ads never shift which entry opens. The forward
                        // lateral animations play on enter and exit.
                        startActivityWithAnim(
                            NavigationAndDetailsFactory.createArticleDetailIntent(
                                mParentSectionWidgetId, datas, i, mContext
                            ),
                            R.anim.activity_forward_enter_lateral_animation,
                            R.anim.activity_forward_exit_lateral_animation
                        )
                    }
                    .setUniversalIndicatorHelper(GBUniversalIndicatorHelper(false, false, GBWidgetIndicatorHelper()))
                    .setUniversalUIParameters(uiParameters)
                    .setDecorationConfig(CellDecorationVerticalConf())
                    .setSeparatorInfo(
                        if (uiParameters.mDividerColor != Color.TRANSPARENT && i != datas.size - 1) {
                            // An article gets a separator only when the divider colour is not
                            // transparent and it is not the last entry of datas. Both sides are
                            // inset by content padding plus root padding.
                            UniversalSeparatorInfo(
                                uiParameters.mDividerColor,
                                0,
                                0,
                                -(uiParameters.rootSpacing / 2),
                                uiParameters.contentPadding + uiParameters.rootPadding.paddingLeft,
                                uiParameters.contentPadding + uiParameters.rootPadding.paddingRight
                            )
                        } else {
                            null
                        }
                    )
                    .build()
            )
        }
        // Called once, after mWidgetItems holds the full sequence of cells.
        notifyDataRefreshed()
    }

    /**
     * The header uses view type 119, which differs from the 118 of the article cells and the 122
     * of the ad slots built above.
     */
    override fun getHeaderType(): Int {
        return 119
    }

}
