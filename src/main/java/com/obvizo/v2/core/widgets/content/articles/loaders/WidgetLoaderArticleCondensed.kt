/*
 * Builds a vertical list of condensed article rows, with native ad slots inserted between them
 * when ads are allowed. It caps the input at mNbItems, decides whether ads may show, and asks the
 * native ads manager how many ads the list can take. It then walks the articles and inserts an ad
 * item just before an article whenever the spacing rule matches, so each ad comes before that
 * article in mWidgetItems. Ad edge flags use combined positions checked against nbOfItems, the
 * article count plus the planned ads. The list is cleared first and notifyDataRefreshed is called
 * once at the end.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders

import android.content.Context
import android.graphics.Color
import android.view.View
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.UniversalUIParameters
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalWidgetUIParametersHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBUniversalIndicatorHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBWidgetIndicatorHelper
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.views.cells.universal.configs.elements.configurations.CellDecorationVerticalConf
import com.obvizo.v2.core.common.views.cells.universal.models.UniversalSeparatorInfo
import com.obvizo.v2.core.data.models.content.GBArticle
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.meta.condensed.CondensedMetaCell
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetLoaderContent
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.modules.ads.AdsModuleManager
import com.obvizo.v2.modules.ads.data.GBNativeAdSlot

/**
 * Loader article for the condensed format
 */
class WidgetLoaderArticleCondensed
/**
 * The constructor method of this widget
 */
    (
    context: Context,
    widgetId: String,
    listener: WidgetLoader.WidgetLoaderListener
) : WidgetLoaderContent(context, widgetId, listener) {
    override fun createGBWidgetItemsFromDataList(itemsList: List<GBItem>?) {
        // itemsList must not be null; the !! throws NullPointerException on null. Otherwise the
        // count is capped at mNbItems as in the other loaders.
        val max = itemsList!!.size.coerceAtMost(mNbItems)
        // Passed with the article index i to each click listener, so non-article entries keep
        // their positions.
        val displayedItems: MutableList<GBItem> = itemsList.subList(0, max).toMutableList()

        val hasHeader: Boolean = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId)

        // Cleared before rebuilding so repeated calls replace the old rows.
        mWidgetItems.clear()

        // Parameters for configuring the cell
        val uiParametersHelper = UniversalWidgetUIParametersHelper(mWidgetId, mParentSectionWidgetId)

        // Making the UI parameters for the cell
        val uiParameters: UniversalUIParameters = CondensedMetaCell.CondensedMetaCellUIParameters(
            mWidgetId,
            uiParametersHelper,
            object : CondensedMetaCell.CondensedMetaMapping {
                // The title slot uses the title font and the top info slot uses the infos font.
                override fun getTitleFont(uiParameters: CondensedMetaCell.CondensedMetaCellUIParameters): GBSettingsFont {
                    return uiParameters.mTitleFont
                }

                override fun getInfosTopFont(uiParameters: CondensedMetaCell.CondensedMetaCellUIParameters): GBSettingsFont {
                    return uiParameters.mInfosFont
                }
            }
        )

        // Ads need all four conditions: an activated module, the native ads manager allowing them
        // for the parent section, content not loaded from cache, and the widget setting enabled.
        // Otherwise adsEnabled stays false.
        var adsEnabled = false
        if(AdsModuleManager.getInstance().isModuleActivated)
            adsEnabled = (AdsModuleManager.getInstance().bridgeImplementation.nativeAdsManagerInstance.shouldDisplayNativeAds(mParentSectionWidgetId) && !mIsContentFromCache && WidgetsSettings.getGbsettingsWidgetsNativeadsEnabled(mWidgetId));

        // Read whether or not ads are enabled; they are used only when adsEnabled is true.
        val adsFrequency :Int = WidgetsSettings.getGbsettingsWidgetsNativeadsFrequency(mWidgetId);
        val adsIndex : Int = WidgetsSettings.getGbsettingsWidgetsNativeadsIndex(mWidgetId);

        var nbAdToAddForThisList = 0

        // Total rows including planned ads, so ad items can detect whether they fall in the last
        // position.
        var nbOfItems = displayedItems.size

        if (adsEnabled)
        {
            // The manager decides the planned ad count from the article count, start index and
            // frequency, and that count is added to the total.
            nbAdToAddForThisList = AdsModuleManager.getInstance().bridgeImplementation.nativeAdsManagerInstance.getNumberOfAdsForList(displayedItems.size, adsIndex, adsFrequency);
            nbOfItems += nbAdToAddForThisList;
        }


        // nbOfAdDone converts an article index into its combined position; positionAfterLastAd is
        // the combined position just after the latest ad.
        var nbOfAdDone = 0;
        var positionAfterLastAd = 0;

        for ((i, data) in displayedItems.withIndex()) {


            if (data is GBArticle) {


                // Combined position of the next row. After one ad, article i = 3 lands at 4.
                val indice = i + nbOfAdDone

                // Example with adsIndex 3, frequency 4 and enough ads. The first ad goes before
                // article 2 at position 2, giving positionAfterLastAd 3. The next ad needs
                // position at least 3 + 4 - 1 = 6, which article 5 reaches with one ad done, so
                // the ad sits at 6. The next one comes at 10, before article 8.
                if(adsEnabled && nbAdToAddForThisList > 0 && (i == (adsIndex-1) || ((indice > (adsIndex-1)) && (indice >= (positionAfterLastAd + adsFrequency - 1)))))
                {
                    // Takes the slot at indice, which pushes the article to indice + 1. Its first
                    // and last flags, borders, margins and corners come from that slot compared
                    // with nbOfItems.
                    val widgetNativeAdItem = GBWidgetItem.Builder(mWidgetId, 121)
                        .setGBData(GBNativeAdSlot())
                        .setSpanWidth(1f)
                        .setIsFirstItem(indice == 0)
                        .setIsLastItem(indice == (nbOfItems - 1))
                        .setParentGroupSectionId(mParentSectionWidgetId)
                        .setShowBorderTop(indice == 0 && !hasHeader)
                        .setShowBorderBottom(indice == (nbOfItems - 1))
                        .setShouldApplyMarginTop(indice == 0 && !hasHeader)
                        .setShouldApplyMarginBottom(indice == (nbOfItems - 1))
                        .setShouldApplyPaddingLeft(true)
                        .setShouldApplyPaddingRight(true)
                        .setShouldApplyTopCorners(indice == 0)
                        .setShouldApplyBottomCorners(indice == (nbOfItems - 1))
                        .setShouldApplyLeftCorners(true)
                        .setShouldApplyRightCorners(true)
                        .setShouldApplyMarginLeft(true)
                        .setShouldApplyMarginRight(true)
                        .setUniversalUIParameters(uiParameters)
                        .setDecorationConfig(CellDecorationVerticalConf())
                        .setUniversalIndicatorHelper(GBUniversalIndicatorHelper(indicatorHelper = GBWidgetIndicatorHelper()))
                        .setSeparatorInfo(if (uiParameters.mDividerColor != Color.TRANSPARENT && i != nbOfItems-1) UniversalSeparatorInfo(uiParameters.mDividerColor, verticalOffset = -(uiParameters.rootSpacing/2), leftOffset = uiParameters.contentPadding, rightOffset = uiParameters.contentPadding) else null)
                        .build()

                    mWidgetItems.add(widgetNativeAdItem)
                    // Once this reaches 0, no further ads are inserted. positionAfterLastAd records
                    // the slot after this ad as the base for the next spacing check.
                    nbAdToAddForThisList--
                    nbOfAdDone++
                    positionAfterLastAd = indice + 1

                }

                // First flags use the combined position, as an ad may come first; the last ones use
                // the article index and displayedItems.size.
                val widgetItem = GBWidgetItem.Builder(mWidgetId, 120)
                    .setGBData(data)
                    .setId(data.getId())
                    .setParentGroupSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setIsFirstItem(i + nbOfAdDone == 0 && !hasHeader)
                    .setIsLastItem(i == (displayedItems.size-1))
                    .setShouldApplyMarginTop(i + nbOfAdDone == 0 && !hasHeader)
                    .setShouldApplyMarginBottom(i == (displayedItems.size-1))
                    .setShouldApplyPaddingTop(i + nbOfAdDone == 0)
                    .setShouldApplyPaddingBottom(i == (displayedItems.size-1))
                    .setShouldApplyPaddingLeft(true)
                    .setShouldApplyPaddingRight(true)
                    .setClickListener { view: View? ->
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
                    .setUniversalIndicatorHelper(GBUniversalIndicatorHelper(indicatorHelper = GBWidgetIndicatorHelper()))
                    .setUniversalUIParameters(uiParameters)
                    .setDecorationConfig(CellDecorationVerticalConf())
                    .setSeparatorInfo(if (uiParameters.mDividerColor != Color.TRANSPARENT && i != displayedItems.size-1) UniversalSeparatorInfo(uiParameters.mDividerColor, verticalOffset = -(uiParameters.rootSpacing/2), leftOffset = uiParameters.contentPadding + uiParameters.rootPadding.paddingLeft, rightOffset = uiParameters.contentPadding + uiParameters.rootPadding.paddingRight) else null)
                    .build()

                // Added after any ad from the same step, so the ad comes directly before this
                // article.
                mWidgetItems.add(widgetItem)


            }

        }


        // Called once after all rows and ads are in mWidgetItems.
        notifyDataRefreshed()
    }

    /**
     * The type of the header of the articles list
     */
    override fun getHeaderType(): Int {
        // Same value the banner loader returns.
        return 119
    }
}
