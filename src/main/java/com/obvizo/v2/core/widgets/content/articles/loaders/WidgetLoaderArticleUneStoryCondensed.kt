/*
 * Turns a loaded item list into the rows of a content widget. The first articles, up to a
 * configured count, become immersive story cards grouped inside a single banner item. The
 * remaining articles become condensed list cells, with native ad slots optionally inserted between
 * them. createGBWidgetItemsFromDataList clears and refills the inherited mWidgetItems and then
 * calls notifyDataRefreshed. Every article cell opens the detail screen with the same trimmed list
 * and that article's index in it, so the indices computed for the banner and for the list must
 * both point into that list.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders

import android.content.Context
import android.graphics.Color
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.UniversalUIParameters
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalWidgetUIParametersHelper
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalWidgetUneCellUIParametersHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBHorizontalUniversalIndicatorHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBUniversalIndicatorHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBWidgetIndicatorHelper
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.cells.universal.configs.elements.configurations.CellDecorationVerticalConf
import com.obvizo.v2.core.common.views.cells.universal.models.UniversalSeparatorInfo
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.data.models.content.GBArticle
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.meta.condensed.CondensedMetaCell.CondensedMetaCellUIParameters
import com.obvizo.v2.core.meta.condensed.CondensedMetaCell.CondensedMetaMapping
import com.obvizo.v2.core.meta.immersive_card.ImmersiveCardMetaCell.ImmersiveCardMetaCellUIParameters
import com.obvizo.v2.core.meta.immersive_card.ImmersiveCardMetaCell.ImmersiveCardMetaMapping
import com.obvizo.v2.core.meta.immersive_card.ImmersiveCardUneStoryCellUIParameters
import com.obvizo.v2.core.meta.immersive_card.StoryBannerCell.StoryBannerUIParameters
import com.obvizo.v2.core.widgets.GBWidgetBannerItem
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetLoaderContent
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.modules.ads.AdsModuleManager
import com.obvizo.v2.modules.ads.data.GBNativeAdSlot
import kotlin.math.min

/***
 * Loader for content widget displaying a banner of immersive cards followed by a list
 * of condensed metablocks as secondary elements.
 */
class WidgetLoaderArticleUneStoryCondensed(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(
    context,
    widgetId,
    listener
) {

    /**
     * Builds every row in one pass, in display order: banner first, then condensed cells with ads
     * interleaved. The input must not be null, because the !! throws before anything is cleared.
     */
    override fun createGBWidgetItemsFromDataList(itemsList: MutableList<GBItem>?) {
        // First, we need to sanitize our list to only care about the amount of articles we’re actually displaying
        val itemsToDisplay = itemsList!!.subList(0, min(itemsList.size, mNbItems))
        // subList is a view backed by itemsList, so the copy keeps the list handed to click
        // listeners fixed even if itemsList changes later. For example, 12 loaded items with
        // mNbItems 8 give 8 cached items.
        val cachedItems = ArrayList(itemsToDisplay)

        // Cleared before refilling so that a repeated load replaces the rows instead of appending
        // duplicates.
        mWidgetItems.clear()

        val headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId)
        // How many leading items go into the story banner. The rest are shown as condensed cells.
        val numbersDisplayed = WidgetsSettings.getGbsettingsWidgetsStoryslidecount(mWidgetId)

        // The story cards use the Une cell helper and a mapping that picks the fonts: infos font
        // on top, title font for the title, subtitle font at the bottom and texts font for the
        // address.
        val storyCellUIParameters = ImmersiveCardUneStoryCellUIParameters(
            mWidgetId,
            UniversalWidgetUneCellUIParametersHelper(mWidgetId, mParentSectionWidgetId),
            object : ImmersiveCardMetaMapping {
                // Each mapping method simply forwards one font field from the parameters object it
                // receives.
                override fun getInfoTopFont(uiParameters: ImmersiveCardMetaCellUIParameters): GBSettingsFont? {
                    return uiParameters.mInfosFont
                }

                override fun getTitleFont(uiParameters: ImmersiveCardMetaCellUIParameters): GBSettingsFont {
                    return uiParameters.mTitleFont
                }

                override fun getInfoBottomFont(uiParameters: ImmersiveCardMetaCellUIParameters): GBSettingsFont {
                    return uiParameters.mSubtitleFont
                }

                override fun getAddressFont(uiParameters: ImmersiveCardMetaCellUIParameters): GBSettingsFont {
                    return uiParameters.mTextsFont
                }
            })
        // For the story part we don’t need the outer border
        storyCellUIParameters.contentBorder.color = Color.TRANSPARENT

        // Parameters for the banner container itself, separate from the cards inside it.
        val bannerCellUIParameters = StoryBannerUIParameters(
            mWidgetId,
            UniversalWidgetUneCellUIParametersHelper(mWidgetId, mParentSectionWidgetId)
        )
        // Condensed cells use the standard widget helper. The address font explicitly falls back
        // to the interface default, while the top infos and the title take the fields from the
        // parameters.
        val condensedCellUIParameters: UniversalUIParameters = CondensedMetaCellUIParameters(
            mWidgetId,
            UniversalWidgetUIParametersHelper(mWidgetId, mParentSectionWidgetId),
            object : CondensedMetaMapping {
                // super<CondensedMetaMapping> names the interface whose default implementation is
                // used.
                override fun getAddressFont(parameters: CondensedMetaCellUIParameters): GBSettingsFont? {
                    return super<CondensedMetaMapping>.getAddressFont(parameters)
                }

                override fun getInfosTopFont(uiParameters: CondensedMetaCellUIParameters): GBSettingsFont {
                    return uiParameters.mInfosFont
                }

                override fun getTitleFont(uiParameters: CondensedMetaCellUIParameters): GBSettingsFont {
                    return uiParameters.mTitleFont
                }
            })

        // Story cards take half the screen height, for example 2000 px gives 1000 px.
        var uneStoryHeight = (UiUtils.getScreenHeight(GBApplication.getAppContext()) * 0.5).toInt()

        // First, the first items of the list are added as immersive cards,
        // inside a GBWidgetBannerItem holding them as a list

        //in case the list start behind the header
        if (storyCellUIParameters.canStartsBehindHeader && mStartBehindHeaderAllowed) {
            // When the list may start behind the header, the card grows by the navbar height, for
            // example 1000 + 150 = 1150 px.
            uneStoryHeight += NavbarUtils.getNavbarHeight(storyCellUIParameters.uiParamsHelper.id)
        }

        // Splits the cached items at the story count, capped by the list size. With 8 items and a
        // count of 3, indices 0–2 go to the banner and 3–7 to the list. With a count of 10, all 8
        // go to the banner and the list is empty.
        val storyItemsCount = min(numbersDisplayed, cachedItems.size)
        val itemsForBanner = ArrayList(cachedItems.subList(0, storyItemsCount))
        val otherItems = ArrayList(cachedItems.subList(storyItemsCount, cachedItems.size))
        val listForTheBanner: MutableList<GBCellConfigItem> = ArrayList()
        var position = 0

        // create the list of items for the banner
        for (item in itemsForBanner) {
            // Non-article items get no card, but position still advances, so each card keeps its
            // real index in cachedItems.
            if (item is GBArticle) {
                // Copied into a val so the click lambda captures this iteration's index and not
                // the final value of the shared var.
                val storyPosition = position
                // Story cards are built with view type 123 and carry the fixed card height
                // computed above.
                val storyItem = GBWidgetItem.Builder(
                    mWidgetId,
                    123
                )
                    .setGBData(item)
                    .setId(item.id)
                    .setParentGroupSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setClickListener {
                        startActivityWithAnim(
                            NavigationAndDetailsFactory.createArticleDetailIntent(
                                mParentSectionWidgetId, cachedItems, storyPosition, mContext
                            ),
                            R.anim.activity_forward_enter_lateral_animation,
                            R.anim.activity_forward_exit_lateral_animation
                        )
                    }
                    .setUniversalIndicatorHelper(GBUniversalIndicatorHelper(indicatorHelper =
                    GBHorizontalUniversalIndicatorHelper()))
                    .setUniversalUIParameters(storyCellUIParameters)
                    .setSpecificHeight(uneStoryHeight)
                    .build()

                listForTheBanner.add(storyItem)
            }
            // Counts every banner element, articles or not.
            position++
        }

        // The banner is added only if at least one article produced a card. A top margin and the
        // first-item flag apply only without a header. A bottom margin, bottom padding and the
        // last-item flag apply only when no condensed items follow.
        if (listForTheBanner.isNotEmpty()) {
            // add the banner
            mWidgetItems.add(
                GBWidgetBannerItem.Builder(
                    mWidgetId,
                    124
                )
                    .setWidgetItemsList(listForTheBanner)
                    .setUnderNavbarHeight(NavbarUtils.getNavbarHeight(storyCellUIParameters.uiParamsHelper.id))
                    .setId(mWidgetId + "_BANNER")
                    .setParentGroupSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShouldApplyMarginTop(!headerEnabled)
                    .setShouldApplyMarginBottom(otherItems.isEmpty())
                    .setShouldApplyMarginLeft(true)
                    .setShouldApplyMarginRight(true)
                    .setShouldApplyPaddingTop(true)
                    .setShouldApplyPaddingLeft(true)
                    .setShouldApplyPaddingRight(true)
                    .setShouldApplyPaddingBottom(otherItems.isEmpty())
                    .setIsFirstItem(!headerEnabled)
                    .setIsLastItem(otherItems.isEmpty())
                    .setDecorationConfig(CellDecorationVerticalConf())
                    .setUniversalUIParameters(bannerCellUIParameters)
                    .setShouldBeginUnderNavbar(storyCellUIParameters.canStartsBehindHeader && mStartBehindHeaderAllowed)
                    .build()
            )
        }

        // Nativeads
        val displayAds =
            AdsModuleManager.getInstance().isModuleActivated &&
                AdsModuleManager.getInstance().bridgeImplementation.nativeAdsManagerInstance
                    .shouldDisplayNativeAds(mParentSectionWidgetId) &&
                !mIsContentFromCache &&
                WidgetsSettings.getGbsettingsWidgetsNativeadsEnabled(mWidgetId)
        // Frequency and start index for native ads, both read from the widget settings.
        val every = WidgetsSettings.getGbsettingsWidgetsNativeadsFrequency(mWidgetId)
        val startAt = WidgetsSettings.getGbsettingsWidgetsNativeadsIndex(mWidgetId)
        // Total rows in the list section. It starts at the article count and grows by the number
        // of ads when ads are shown.
        var nbToDisplay = otherItems.size
        var nbAdsToDisplay = 0
        // The first position allowed by frequency alone, for example every = 4 gives 3.
        var nextPossiblePositionOfNativeAds = every - 1

        if (displayAds) {
            // The ads manager decides how many ads fit a list of this length with this start and
            // frequency.
            nbAdsToDisplay = AdsModuleManager.getInstance().bridgeImplementation
                .nativeAdsManagerInstance.getNumberOfAdsForList(
                    otherItems.size,
                    startAt, every
                )
            nbToDisplay += nbAdsToDisplay
        }

        var itemPosition = 0
        var insertedAds = 0
        for (elem in otherItems) {
            if (elem is GBArticle) {
                // The article's position among the rows already emitted in this section, ads
                // included.
                val elemPosition = itemPosition + insertedAds
                if (displayAds && nbAdsToDisplay > 0) {
                    // An ad goes just before the article when the article's list index equals
                    // startAt − 1, or when the combined position is past startAt − 1 and has
                    // reached the next allowed slot. With startAt 2, every 3, 6 articles and 2
                    // ads, the result is A0 Ad A1 A2 Ad A3 A4 A5: ads at positions 1 and 4, for 8
                    // rows in total.
                    if (itemPosition == startAt - 1 || elemPosition > startAt - 1 && elemPosition >= nextPossiblePositionOfNativeAds) {
                        val gbNativeAdSlot = GBNativeAdSlot()
                        // Ad slots use view type 121 and the condensed parameters, so they match
                        // the surrounding cells. Bottom border, margin and corners apply only if
                        // the ad lands on the final row.
                        val nativeBuilder = GBWidgetItem.Builder(
                            mWidgetId,
                            121
                        )
                            .setGBData(gbNativeAdSlot)
                            .setSpanWidth(1f)
                            .setIsFirstItem(false)
                            .setIsLastItem(elemPosition == nbToDisplay - 1)
                            .setParentGroupSectionId(mParentSectionWidgetId)
                            .setShowBorderTop(false)
                            .setShowBorderBottom(elemPosition == nbToDisplay - 1)
                            .setShouldApplyMarginTop(false)
                            .setShouldApplyMarginBottom(elemPosition == nbToDisplay - 1)
                            .setShouldApplyPaddingLeft(true)
                            .setShouldApplyPaddingRight(true)
                            .setShouldApplyTopCorners(false)
                            .setShouldApplyBottomCorners(elemPosition == nbToDisplay - 1)
                            .setShouldApplyLeftCorners(true)
                            .setShouldApplyRightCorners(true)
                            .setShouldApplyMarginLeft(true)
                            .setShouldApplyMarginRight(true)
                            .setUniversalUIParameters(condensedCellUIParameters)
                            .setDecorationConfig(CellDecorationVerticalConf())
                            .setUniversalIndicatorHelper(
                                GBUniversalIndicatorHelper(
                                    indicatorHelper = GBWidgetIndicatorHelper()
                                )
                            )
                            .setSeparatorInfo(null)
                        // A divider is drawn under the ad only when the divider color is visible.
                        // It is shifted up by half the root spacing and inset by the content
                        // padding on both sides.
                        if (condensedCellUIParameters.mDividerColor != Color.TRANSPARENT && itemPosition != nbToDisplay - 1) {
                            // Adding bottom separator
                            val separator = UniversalSeparatorInfo(
                                condensedCellUIParameters.mDividerColor,
                                verticalOffset =  -(condensedCellUIParameters.rootSpacing / 2),
                                leftOffset =  condensedCellUIParameters.contentPadding,
                                rightOffset =  condensedCellUIParameters.contentPadding
                            )
                            nativeBuilder.setSeparatorInfo(separator)
                        }
                        mWidgetItems.add(nativeBuilder.build())
                        // The next ad may appear no sooner than `every` rows after this one, for
                        // example position 1 + 3 = 4.
                        nextPossiblePositionOfNativeAds = elemPosition + every
                        insertedAds++
                        nbAdsToDisplay--
                    }
                }
                // Adding other items
                val adaptedPosition = itemPosition + storyItemsCount
                // adaptedPosition converts the list index into an index in cachedItems by adding
                // the banner count, for example 3 + 2 = 5. Condensed cells use view type 120, and
                // only the last list item gets the last-item flag and the bottom margin and
                // padding.
                val builder = GBWidgetItem.Builder(
                    mWidgetId,
                    120
                )
                    .setGBData(elem)
                    .setId(elem.getId())
                    .setSpanWidth(1f)
                    .setParentGroupSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setIsFirstItem(false)
                    .setIsLastItem(itemPosition == otherItems.size - 1)
                    .setShouldApplyMarginBottom(itemPosition == otherItems.size - 1)
                    .setShouldApplyPaddingBottom(itemPosition == otherItems.size - 1)
                    .setShouldApplyPaddingLeft(true)
                    .setShouldApplyPaddingRight(true)
                    .setShouldApplyMarginLeft(true)
                    .setShouldApplyMarginRight(true)
                    .setClickListener {
                        startActivityWithAnim(
                            NavigationAndDetailsFactory.createArticleDetailIntent(
                                mParentSectionWidgetId, cachedItems,
                                adaptedPosition,
                                mContext
                            ),
                            R.anim.activity_forward_enter_lateral_animation,
                            R.anim.activity_forward_exit_lateral_animation
                        )
                    }
                    .setUniversalIndicatorHelper(
                        GBUniversalIndicatorHelper(
                            indicatorHelper = GBWidgetIndicatorHelper()
                        )
                    )
                    .setUniversalUIParameters(condensedCellUIParameters)
                    .setDecorationConfig(CellDecorationVerticalConf())
                    .setSeparatorInfo(null)
                // The article divider's insets also add the root padding on each side, unlike the
                // ad divider. The last list item gets no divider.
                if (condensedCellUIParameters.mDividerColor != Color.TRANSPARENT && itemPosition != otherItems.size - 1) {
                    val separator = UniversalSeparatorInfo(
                        condensedCellUIParameters.mDividerColor,
                        verticalOffset =  -(condensedCellUIParameters.rootSpacing / 2),
                        leftOffset =  condensedCellUIParameters.contentPadding + condensedCellUIParameters.rootPadding.paddingLeft,
                        rightOffset =  condensedCellUIParameters.contentPadding + condensedCellUIParameters.rootPadding.paddingRight,
                    )
                    builder.setSeparatorInfo(separator)
                }
                // Appended after any ad inserted in this iteration, so an ad always sits directly
                // above the article that triggered it.
                mWidgetItems.add(builder
                    .build())
            }
            // Counts skipped non-article elements too, so adaptedPosition and the last-item checks
            // match indices in otherItems.
            itemPosition++
        }
        // Called only after mWidgetItems has been fully rebuilt, so listeners see the complete set
        // of rows.
        notifyDataRefreshed()
    }

    /**
     * Fixed header type returned for this loader.
     */
    override fun getHeaderType(): Int {
        return 119
    }
}
