/*
 * Builds the rows for a section's article list. The first articles become one story slider row,
 * and the articles after them become condensed rows. addListData splits the incoming articles at
 * the section's story slide count. It turns each leading article into an immersive-card story
 * indicator and wraps all of these into a single banner row, followed by one condensed row per
 * remaining article. Every row's click opens the article detail screen with a copy of the full
 * list and that article's position in it. All finished rows are handed together to
 * addGBListIndicators along with the caller's cleanListBefore flag.
 */
package com.obvizo.v2.core.articles.list.adapters

import android.content.Context
import android.view.View
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.articles.list.indicators.ArticleImmersiveCardStoryIndicator
import com.obvizo.v2.core.articles.list.indicators.ArticleListCondensedIndicator
import com.obvizo.v2.core.common.cell_parameters.UniversalUIParameters
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalSectionUIParametersHelper
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalSectionUneCellUIParametersHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBHorizontalUniversalIndicatorHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBUniversalIndicatorHelper
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.cells.universal.configs.elements.configurations.CellDecorationVerticalConf
import com.obvizo.v2.core.common.views.cells.universal.models.UniversalSeparatorInfo
import com.obvizo.v2.core.data.models.config.BannerConfig
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.data.models.content.GBArticle
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.meta.condensed.CondensedMetaCell.CondensedMetaCellUIParameters
import com.obvizo.v2.core.meta.condensed.CondensedMetaCell.CondensedMetaMapping
import com.obvizo.v2.core.meta.immersive_card.ImmersiveCardMetaCell.ImmersiveCardMetaCellUIParameters
import com.obvizo.v2.core.meta.immersive_card.ImmersiveCardMetaCell.ImmersiveCardMetaMapping
import com.obvizo.v2.core.meta.immersive_card.ImmersiveCardUneStoryCellUIParameters
import com.obvizo.v2.core.meta.immersive_card.StoryBannerCell.StoryBannerUIParameters
import com.obvizo.v2.core.meta.immersive_card.StoryBannerIndicator
import com.obvizo.v2.data.Settings

/**
 * underNavbarHeight is not used for cell sizing here; it is only passed into the BannerConfig of
 * the banner row.
 */
class ArticlesListUneStoryCondensedAdapter(c: Context, sectionId: String?, private val subsectionIndex: Int, private val underNavbarHeight : Int) : GBBaseRecyclerAdapter<GBArticle>(c, sectionId) {
    /**
     * A linear layout with one column, so the banner row and each condensed row each take a full
     * line of the list.
     */
    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    override fun getGBColumnsCount(): Int {
        return 1
    }

    override fun addListData(listData: List<GBArticle>?, cleanListBefore: Boolean) {
        val newIndicators = ArrayList<GBRecyclerViewIndicator<*, *, *>>()
        // A null list still calls addGBListIndicators, with an empty indicator list and the
        // caller's cleanListBefore flag, and then returns before any settings are read.
        if (listData == null) {
            addGBListIndicators(newIndicators, cleanListBefore)
            return
        }
        // Copy the articles for the click listener.
        val finalListArticles = ArrayList(listData)
        // Count of leading articles that go into the story slider; it is also the offset that maps
        // condensed row positions back to positions in the full list.
        val bannerSize = Settings.getGbsettingsSectionsStoryslidecount(mSectionId)
        // One parameter object is shared by every story cell; the mapping decides which configured
        // font fills each text slot: infos top, title, infos bottom and address.
        val params: UniversalUIParameters = ImmersiveCardUneStoryCellUIParameters(mSectionId, UniversalSectionUneCellUIParametersHelper(mSectionId), object : ImmersiveCardMetaMapping {
            override fun getInfoTopFont(uiParameters: ImmersiveCardMetaCellUIParameters): GBSettingsFont? { return uiParameters.mInfosFont }
            override fun getTitleFont(uiParameters: ImmersiveCardMetaCellUIParameters): GBSettingsFont { return uiParameters.mTitleFont }
            override fun getInfoBottomFont(uiParameters: ImmersiveCardMetaCellUIParameters): GBSettingsFont { return uiParameters.mSubtitleFont }
            override fun getAddressFont(uiParameters: ImmersiveCardMetaCellUIParameters): GBSettingsFont { return uiParameters.mTextsFont }
        })
        // The story cards' content border color is set to 0 here, whatever value the parameters
        // were built with.
        params.contentBorder.color = 0
        // The banner row gets its own parameters, built from the same Une cell helper as the story
        // cells.
        val bannerParams = StoryBannerUIParameters(mSectionId, UniversalSectionUneCellUIParametersHelper(mSectionId))
        // Condensed rows use the standard section helper and map only two slots: infos top and
        // title.
        val condensedParams: UniversalUIParameters = CondensedMetaCellUIParameters(mSectionId, UniversalSectionUIParametersHelper(mSectionId), object : CondensedMetaMapping {
            override fun getInfosTopFont(uiParameters: CondensedMetaCellUIParameters): GBSettingsFont { return uiParameters.mInfosFont }
            override fun getTitleFont(uiParameters: CondensedMetaCellUIParameters): GBSettingsFont { return uiParameters.mTitleFont }
        })
        // The slider starts behind the navbar only when both section settings are true.
        val startsBehindNavbar = Settings.getGbsettingsSectionsStartsbehindheader(mSectionId) && Settings.getGbsettingsSectionsListCanstartbehindheader(mSectionId)
        // Story height is half the screen height, truncated to Int; for example a 1920 px screen
        // gives 960, and starting behind a 56 px navbar raises it to 1016.
        var cellSpecificHeight = (UiUtils.getScreenHeight(GBApplication.getAppContext()) * 0.5).toInt()
        // Add the navbar height offset if the story slider should begin under the navbar
        if (startsBehindNavbar) {
            cellSpecificHeight += NavbarUtils.getNavbarHeight(this.mSectionId)
        }
        // Create the associated GBCellConfigItem and StoryBanner
        val bannerArticleList = listData.subList(0, Math.min(bannerSize, listData.size))
        val condensedArticleList = listData.subList(Math.min(bannerSize, listData.size), listData.size)
        val bannersIndicatorList = ArrayList<ArticleImmersiveCardStoryIndicator>()
        var i = 0
        for (article in bannerArticleList) {
            // The position is captured per iteration because i keeps changing; for story cells it
            // equals the article's position in finalListArticles.
            val cellIndex = i
            val cellItem = GBCellConfigItem.Builder()
                    .setId(article.id)
                    .setGBData(article)
                    .setParentGroupSectionId(mSectionId)
                    .setSpecificHeight(cellSpecificHeight)
                    .setIsFirstItem(i == 0)
                    .setIsLastItem(i == bannerArticleList.size - 1)
                    .setClickListener(View.OnClickListener { v ->
                        val intentFilledIn = NavigationAndDetailsFactory.createArticleDetailIntent(mSectionId, finalListArticles, cellIndex, mContext)
                        NavigationAnimationUtils.openActivityWithForwardAnimation(mContext, intentFilledIn, mSectionId)
                    })
                    .setUniversalUIParameters(params)
                    .setUniversalIndicatorHelper(GBUniversalIndicatorHelper(indicatorHelper = GBHorizontalUniversalIndicatorHelper()))
                    .build()
            // Story cells are collected for the banner instead of being added to newIndicators as
            // rows of their own.
            bannersIndicatorList.add(ArticleImmersiveCardStoryIndicator(cellItem))
            i++
        }

        // An empty article list produces no banner row, so the list then holds only whatever
        // condensed rows exist, which is none.
        if (bannersIndicatorList.isNotEmpty()) {
            // The banner row is always the first item. Its bottom margin, bottom padding and
            // last-item flag are set only when no condensed rows follow it, so the bottom spacing
            // goes on whichever row ends the list.
            val bannerItem = GBCellConfigItem.Builder()
                    .setGBData(BannerConfig(bannersIndicatorList, underNavbarHeight = underNavbarHeight))
                    .setGroupId(mSectionId.orEmpty())
                    .setId(mSectionId + "_BANNER")
                    .setParentGroupSectionId(mSectionId)
                    .setSpecificHeight(cellSpecificHeight)
                    // Outer spacing
                    .setShouldApplyMarginTop(true)
                    .setShouldApplyMarginBottom(condensedArticleList.isEmpty())
                    .setShouldApplyMarginLeft(true)
                    .setShouldApplyMarginRight(true)
                    // Inner spacing
                    .setShouldApplyPaddingTop(true)
                    .setShouldApplyPaddingLeft(true)
                    .setShouldApplyPaddingRight(true)
                    .setShouldApplyPaddingBottom(condensedArticleList.isEmpty())
                    .setIsFirstItem(true)
                    .setIsLastItem(condensedArticleList.isEmpty())
                    .setShouldBeginUnderNavbar(startsBehindNavbar)
                    .setDecorationConfig(CellDecorationVerticalConf())
                    .setUniversalUIParameters(bannerParams)
                    .build()
            // Added before any condensed row, so the slider always sits at the top of the list.
            newIndicators.add(StoryBannerIndicator(bannerItem))
        }

        // Create the condensed items
        i = 0
        // Condensed rows are never first and get no top margin, so they follow straight after the
        // banner; only the last one gets bottom margin, bottom padding and the last-item flag.
        for (article in condensedArticleList) {
            // Maps back into the full list; with bannerSize 5, condensed row 0 opens article 5 of
            // finalListArticles.
            val cellIndex = i + bannerSize
            val cellItem = GBCellConfigItem.Builder()
                    .setId(article.id)
                    .setGBData(article)
                    .setParentGroupSectionId(mSectionId)
                    .setIsLastItem(i == condensedArticleList.size - 1)
                    // Outer spacing
                    .setShouldApplyMarginTop(false)
                    .setIsFirstItem(false)
                    .setShouldApplyMarginBottom(i == condensedArticleList.size - 1)
                    // Inner spacing
                    .setShouldApplyPaddingBottom(i == condensedArticleList.size - 1)
                    .setShouldApplyPaddingLeft(true)
                    .setShouldApplyPaddingRight(true)
                    // Corners
                    .setShouldApplyLeftCorners(true)
                    .setShouldApplyRightCorners(true)
                    .setShouldApplyMarginLeft(true)
                    .setShouldApplyMarginRight(true)
                    .setClickListener(View.OnClickListener { v ->
                        val intentFilledIn = NavigationAndDetailsFactory.createArticleDetailIntent(mSectionId, finalListArticles, cellIndex, mContext)
                        NavigationAnimationUtils.openActivityWithForwardAnimation(mContext, intentFilledIn, mSectionId)
                    })
                    .setUniversalUIParameters(condensedParams)
                    .setUniversalIndicatorHelper(GBUniversalIndicatorHelper())
                    .setDecorationConfig(CellDecorationVerticalConf())
                    .setSeparatorInfo(if (condensedParams.mDividerColor != 0 && i != condensedArticleList.size - 1) UniversalSeparatorInfo(
                            condensedParams.mDividerColor,
                            leftOffset = condensedParams.rootPadding.paddingLeft + condensedParams.contentPadding,
                            rightOffset = condensedParams.rootPadding.paddingRight + condensedParams.contentPadding,
                            verticalOffset = -(condensedParams.rootSpacing / 2)
                    ) else null)
                    .build()
            newIndicators.add(ArticleListCondensedIndicator(cellItem))
            i++
        }
        // All rows are added in one call: the banner row first, then the condensed rows in article
        // order.
        addGBListIndicators(newIndicators, cleanListBefore)
    }
}
