/*
 * Builds the rows of an article list widget: the first article as a large visual card, the
 * following articles as condensed rows, and native ad slots optionally placed between them.
 * createGBWidgetItemsFromDataList trims the incoming list to mNbItems and builds one UI-parameter
 * set per cell style. It then decides whether ads apply and walks the list once, appending
 * GBWidgetItem rows to the inherited mWidgetItems in display order. Each article row's click opens
 * the article detail screen over the whole trimmed list at that entry's index. The method rebuilds
 * mWidgetItems from scratch and calls notifyDataRefreshed once every row is in place.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders

import android.content.Context
import android.view.ViewGroup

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
import com.obvizo.v2.core.meta.condensed.CondensedMetaCell
import com.obvizo.v2.core.meta.visual.VisualCardMetaCell
import com.obvizo.v2.core.meta.visual.VisualCardMetaUneCellUIParameters
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetLoaderContent
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.modules.ads.AdsModuleManager
import com.obvizo.v2.modules.ads.data.GBNativeAdSlot

/**
 * The fields used here (mWidgetId, mParentSectionWidgetId, mNbItems, mWidgetItems,
 * mIsContentFromCache, mContext) are not declared in this class, so they come from the
 * WidgetLoaderContent base.
 */
class WidgetLoaderArticleListUneCondensed(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener) {
    /**
     * Returns a fixed header type that does not vary with the widget settings or the data.
     */
    override fun getHeaderType(): Int {
        return 119
    }

    /**
     * Expects a non-null list, because itemsList!! throws NullPointerException on null. Only
     * GBArticle entries get rows. Other GBItem subtypes stay in finalList, so they still count
     * toward mNbItems and are passed to the detail screen, but no row is built for them.
     */
    override fun createGBWidgetItemsFromDataList(itemsList: List<GBItem>?) {

        // take keeps at most mNbItems entries, or all of them when the list is shorter. It throws
        // IllegalArgumentException if mNbItems is negative.
        val finalList = itemsList!!.take(mNbItems).toMutableList()

        // Clearing first means each call replaces the previous rows instead of appending to them.
        mWidgetItems.clear()
        // When a header is shown above the list, the first card drops its top margin and is not
        // flagged as first item.
        val hasHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId)

        val articleUiParameterHelper = UniversalWidgetUIParametersHelper(mWidgetId, mParentSectionWidgetId)
        // Parameters for the large card at index 0. The mapping draws the top info line with the
        // infos font and the bottom info line with the subtitle font, and caps them at 2 and 3
        // lines.
        val articleUiParameters = VisualCardMetaUneCellUIParameters(mWidgetId, articleUiParameterHelper,
                metaCellMapping = object : VisualCardMetaCell.VisualCardMetaMapping {
                    // Each mapping method returns a font already held by the parameters object;
                    // the mapping only chooses which font fills which slot.
                    override fun getInfoTopFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): GBSettingsFont {
                        return uiParameters.mInfosFont
                    }

                    override fun getTitleFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): GBSettingsFont {
                        return uiParameters.mTitleFont
                    }

                    override fun getInfoBottomFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): GBSettingsFont {
                        return uiParameters.mSubtitleFont
                    }

                    override fun getInfosBottomLines(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): Int {
                        return 3
                    }

                    override fun getInfosTopLines(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): Int {
                        return 2
                    }
                })

        // These condensed parameters style every later article and each ad slot. The first card
        // also uses their padding for its divider insets.
        val condensedUiParameterHelper = UniversalWidgetUIParametersHelper(mWidgetId, mParentSectionWidgetId)
        val condensedUiParameters = CondensedMetaCell.CondensedMetaCellUIParameters(mWidgetId, condensedUiParameterHelper,
                metaCellMapping = object : CondensedMetaCell.CondensedMetaMapping {
                    override fun getInfosTopFont(uiParameters: CondensedMetaCell.CondensedMetaCellUIParameters): GBSettingsFont {
                        return uiParameters.mInfosFont
                    }

                    override fun getTitleFont(uiParameters: CondensedMetaCell.CondensedMetaCellUIParameters): GBSettingsFont {
                        return uiParameters.mTitleFont
                    }
                })

        // Ads need all four conditions: the module is active, the native ads manager allows them
        // for the parent section, the content is not from cache, and the widget's own setting is
        // on. Cached content therefore never shows ads.
        val shouldDisplayAds = AdsModuleManager.getInstance().isModuleActivated && AdsModuleManager.getInstance().bridgeImplementation.nativeAdsManagerInstance.shouldDisplayNativeAds(mParentSectionWidgetId) && !mIsContentFromCache && WidgetsSettings.getGbsettingsWidgetsNativeadsEnabled(mWidgetId)
        // adFrequency and adFirstPosition are read even when ads are off, but they only matter
        // when shouldDisplayAds is true.
        val adFrequency = WidgetsSettings.getGbsettingsWidgetsNativeadsFrequency(mWidgetId)
        val adFirstPosition = WidgetsSettings.getGbsettingsWidgetsNativeadsIndex(mWidgetId)

        // finalListSize is the expected total row count including ads; ad rows compare against it
        // for their last-row flags and corners.
        var finalListSize = finalList.size
        var numberOfAds = 0
        if(shouldDisplayAds) {
            // The manager decides how many ads fit this many entries. numberOfAds then counts down
            // as ads are inserted, so the spacing rule can never add more than this.
            numberOfAds = AdsModuleManager.getInstance().bridgeImplementation.nativeAdsManagerInstance.getNumberOfAdsForList(finalList.size, adFirstPosition, adFrequency)
            finalListSize += numberOfAds
        }

        // insertedAds shifts later rows: an article at list index pos lands at row pos +
        // insertedAds.
        var insertedAds = 0
        // lastAdItemPos holds the row index just after the most recent ad, which is the row of the
        // article that follows it.
        var lastAdItemPos = 0
        // Entries that are not articles make no row: the last row is the last article's
        val lastArticlePos = finalList.indexOfLast { it is GBArticle }
        for (pos in finalList.indices) {
            if (finalList[pos] is GBArticle) {

                val article = finalList[pos] as GBArticle

                // Only index 0 gets the large card, and only if that entry is an article. The ad
                // check sits in the else branch, so no ad ever precedes the first card.
                if(pos == 0) {
                    // Bottom margin and last-item flags are set only when finalList has a single
                    // entry. The divider takes the card's colour and spacing, where spacing 16
                    // gives a vertical offset of -8, but its insets are the condensed content
                    // padding plus root padding.
                    val gbWidgetItem: GBWidgetItem =
                        GBWidgetItem.Builder(mWidgetId, 105)
                            .setId(article.getId())
                            .setGBData(article)
                            .setParentGroupSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                            .setSpecificWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                            .setSpecificHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setShouldApplyMarginTop(!hasHeader)
                            .setShouldApplyMarginBottom(finalList.size == 1)
                            .setIsFirstItem(!hasHeader)
                            .setIsLastItem(finalList.size == 1)
                            .setShouldApplyMarginLeft(true)
                            .setShouldApplyMarginRight(true)
                            .setShouldApplyLeftCorners(true)
                            .setShouldApplyRightCorners(true)
                            .setShouldApplyPaddingTop(true)
                            .setShouldApplyPaddingLeft(true)
                            .setShouldApplyPaddingRight(true)
                            .setClickListener {
                                // pos is the index in finalList, not the row index, so ads
                                // inserted above do not change which article opens. The detail
                                // screen receives the whole trimmed list.
                                startActivityWithAnim(
                                    NavigationAndDetailsFactory.createArticleDetailIntent(
                                        mParentSectionWidgetId,
                                        finalList,
                                        pos,
                                        mContext
                                    ), R.anim.activity_forward_enter_lateral_animation,
                                    R.anim.activity_forward_exit_lateral_animation
                                )
                            }
                            .setShowBorderTop(true)
                            .setShowBorderBottom(pos == finalList.size - 1)
                            .setUniversalUIParameters(articleUiParameters)
                            .setDecorationConfig(CellDecorationVerticalConf())
                            .setSeparatorInfo(if (articleUiParameters.mDividerColor != 0 && pos != finalList.size - 1) UniversalSeparatorInfo(
                                articleUiParameters.mDividerColor,
                                verticalOffset = -(articleUiParameters.rootSpacing / 2),
                                leftOffset = condensedUiParameters.contentPadding + condensedUiParameters.rootPadding.paddingLeft,
                                rightOffset = condensedUiParameters.contentPadding + condensedUiParameters.rootPadding.paddingRight
                            ) else null)
                            .setUniversalIndicatorHelper(GBUniversalIndicatorHelper(indicatorHelper = GBWidgetIndicatorHelper()))
                            .build()

                    mWidgetItems.add(gbWidgetItem)
                } else{
                    // Row this article would take if no ad is added here. Example with
                    // adFirstPosition 3, adFrequency 4 and ten articles, if numberOfAds allows: at
                    // pos 2 the first clause fires, the ad takes row 2 and lastAdItemPos becomes
                    // 3. The next ad needs itemPos >= 6, reached at pos 5; it takes row 6 and
                    // lastAdItemPos becomes 7. The third comes at pos 8 in row 10, so there are
                    // adFrequency - 1 articles between ads.
                    val itemPos = pos + insertedAds

                    // Native ad at the configured first index, then once every adFrequency items
                    if(shouldDisplayAds && numberOfAds > 0 &&
                        ((pos == adFirstPosition - 1) || (itemPos > adFirstPosition - 1 && itemPos >= lastAdItemPos + adFrequency - 1))){

                        // The ad is added before the article at this pos, so it takes row itemPos
                        // and pushes the article to itemPos + 1. Its last-row flags and bottom
                        // corners compare itemPos with finalListSize - 1.
                        val gbAdItem = GBWidgetItem.Builder(
                            mWidgetId,
                            121
                        )
                            .setGBData(GBNativeAdSlot())
                            .setSpanWidth(1f)
                            .setIsFirstItem(itemPos == 0)
                            .setIsLastItem(itemPos == finalListSize -1)
                            .setParentGroupSectionId(mParentSectionWidgetId)
                            .setShowBorderTop(itemPos==0 && !hasHeader)
                            .setShowBorderBottom(itemPos == finalListSize -1)
                            .setShouldApplyMarginTop(itemPos == 0 && !hasHeader)
                            .setShouldApplyMarginBottom(itemPos == finalListSize -1)
                            .setShouldApplyPaddingLeft(true)
                            .setShouldApplyPaddingRight(true)
                            .setShouldApplyTopCorners(itemPos == 0)
                            .setShouldApplyBottomCorners(itemPos == finalListSize -1)
                            .setShouldApplyLeftCorners(true)
                            .setShouldApplyRightCorners(true)
                            .setShouldApplyMarginLeft(true)
                            .setShouldApplyMarginRight(true)
                            .setUniversalUIParameters(condensedUiParameters)
                            .setDecorationConfig(CellDecorationVerticalConf())
                            .setUniversalIndicatorHelper(GBUniversalIndicatorHelper(indicatorHelper = GBWidgetIndicatorHelper()))
                            .setSeparatorInfo(
                                if (condensedUiParameters.mDividerColor != 0 && pos != finalListSize - 1) UniversalSeparatorInfo(
                                    condensedUiParameters.mDividerColor,
                                    verticalOffset = -(condensedUiParameters.rootSpacing / 2),
                                    leftOffset = condensedUiParameters.contentPadding,
                                    rightOffset = condensedUiParameters.contentPadding
                                ) else null
                            )
                            .build()


                        mWidgetItems.add(gbAdItem)
                        // Incrementing before setting lastAdItemPos makes it equal itemPos + 1,
                        // the row the article below is about to take.
                        insertedAds++
                        lastAdItemPos = pos + insertedAds
                        // Once this reaches zero, no more ads are inserted for the rest of the
                        // list.
                        numberOfAds--
                    }


                    // Ads are only ever added before an article, never after the last one. So the
                    // last article is always the last row, and its flags compare pos with
                    // lastArticlePos.
                    val gbWidgetItem: GBWidgetItem =
                        GBWidgetItem.Builder(mWidgetId, 120)
                            .setGBData(article)
                            .setId(article.getId())
                            .setSpanWidth(1f)
                            .setParentGroupSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                            .setIsLastItem(pos == lastArticlePos)
                            .setShouldApplyMarginBottom(pos == lastArticlePos)
                            .setShouldApplyPaddingBottom(pos == lastArticlePos)
                            .setShouldApplyPaddingLeft(true)
                            .setShouldApplyPaddingRight(true)
                            .setShouldApplyMarginLeft(true)
                            .setShouldApplyMarginRight(true)
                            .setClickListener {
                                startActivityWithAnim(
                                    NavigationAndDetailsFactory.createArticleDetailIntent(
                                        mParentSectionWidgetId,
                                        finalList,
                                        pos,
                                        mContext
                                    ), R.anim.activity_forward_enter_lateral_animation,
                                    R.anim.activity_forward_exit_lateral_animation
                                )
                            }
                            .setUniversalUIParameters(condensedUiParameters)
                            .setDecorationConfig(CellDecorationVerticalConf())
                            .setSeparatorInfo(if (condensedUiParameters.mDividerColor != 0 && pos != lastArticlePos) UniversalSeparatorInfo(
                                condensedUiParameters.mDividerColor,
                                verticalOffset = -(condensedUiParameters.rootSpacing / 2),
                                leftOffset = condensedUiParameters.rootPadding.paddingLeft + condensedUiParameters.contentPadding,
                                rightOffset = condensedUiParameters.rootPadding.paddingRight + condensedUiParameters.contentPadding
                            ) else null)
                            .setUniversalIndicatorHelper(GBUniversalIndicatorHelper(indicatorHelper = GBWidgetIndicatorHelper()))
                            .build()

                    // Each article after the first yields exactly one row, placed after any ad
                    // chosen for its position.
                    mWidgetItems.add(gbWidgetItem)
                }
            }
        }

        // Called once, after the loop, so listeners see the complete row list with ads included.
        notifyDataRefreshed()
    }
}
