/*
 * Turns a list of content items into a story-style banner widget made of fixed-height article
 * cells. The list is cut to at most mNbItems, then compared with the current banner items through
 * WidgetUtils. Only when they differ are mWidgetItems cleared and rebuilt and listeners notified.
 * Each GBArticle becomes a cell that is half the screen height, plus the navbar height when the
 * widget may start behind the header. All cells share one ImmersiveCardMetaCell parameter object.
 * The banner gets its own StoryBannerCell parameters, and its start-under-navbar flag uses the
 * same condition as the cell height.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders

import android.content.Context

import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalWidgetUIParametersHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBHorizontalUniversalIndicatorHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBUniversalIndicatorHelper
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.cells.universal.configs.elements.configurations.CellDecorationVerticalConf
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.data.models.content.GBArticle
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.meta.immersive_card.ImmersiveCardMetaCell
import com.obvizo.v2.core.meta.immersive_card.StoryBannerCell
import com.obvizo.v2.core.widgets.GBWidgetBannerItem
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetLoaderContent
import com.obvizo.v2.core.widgets.WidgetUtils
import com.obvizo.v2.core.widgets.WidgetsSettings
import kotlin.math.min

/**
 * Widget loader for the article Immersive Card Story design
 */
class WidgetLoaderArticleImmersiveCardStory(
        context: Context, widgetId: String,
        listener: WidgetLoader.WidgetLoaderListener
) : WidgetLoaderContent(context, widgetId, listener) {

    /**
     * Same fixed header type as the slideshow loader.
     */
    override fun getHeaderType(): Int {
        return 119
    }

    /**
     * Unlike the slideshow loader, this rebuilds only when the incoming items differ from what is
     * already shown.
     */
    override fun createGBWidgetItemsFromDataList(itemsList: List<GBItem>) {
        // Keeps the first mNbItems entries. The copy is captured by the click listeners and handed
        // whole to the detail screen.
        val dataSubList = itemsList.subList(0, min(itemsList.size, mNbItems))
        var articleList = ArrayList<GBItem>(dataSubList)
        // When the items match the current banner, the method does nothing at all, and
        // notifyDataRefreshed is not called either.
        if (!WidgetUtils.areGBItemsTheSameAsGBWidgetBannerItemList(
                        articleList,
                        mWidgetItems
                )
        ) {
            mWidgetItems.clear()

            val hasHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId)

            // The font mapping matches the slideshow loader: infos, title, subtitle and texts
            // fonts for the top info, title, bottom info and address.
            val immersiveCardImmersiveItemUIParams = UniversalWidgetUIParametersHelper(
                    mWidgetId,
                    mParentSectionWidgetId
            ).let { uiParametersHelper ->
                ImmersiveCardMetaCell.ImmersiveCardMetaCellUIParameters(mWidgetId,
                        uiParametersHelper,
                        object : ImmersiveCardMetaCell.ImmersiveCardMetaMapping {
                            override fun getInfoTopFont(uiParametersType: ImmersiveCardMetaCell.ImmersiveCardMetaCellUIParameters): GBSettingsFont? {
                                return uiParametersType.mInfosFont
                            }

                            override fun getTitleFont(uiParametersType: ImmersiveCardMetaCell.ImmersiveCardMetaCellUIParameters): GBSettingsFont {
                                return uiParametersType.mTitleFont
                            }

                            override fun getInfoBottomFont(uiParametersType: ImmersiveCardMetaCell.ImmersiveCardMetaCellUIParameters): GBSettingsFont {
                                return uiParametersType.mSubtitleFont
                            }

                            override fun getAddressFont(uiParametersType: ImmersiveCardMetaCell.ImmersiveCardMetaCellUIParameters): GBSettingsFont {
                                return uiParametersType.mTextsFont
                            }
                        })
            }

            // Half of the screen height, plus the navbar height when the widget starts behind the header
            val immersiveItemHeight =
                    (UiUtils.getScreenHeight(mContext) * 0.5).toInt() + (if (immersiveCardImmersiveItemUIParams.canStartsBehindHeader && mStartBehindHeaderAllowed) NavbarUtils.getNavbarHeight(
                            immersiveCardImmersiveItemUIParams.uiParamsHelper.id
                    ) else 0)

            // Every cell uses immersiveItemHeight. For example, a 2000 px screen gives 1000, or
            // 1056 with a 56 px navbar when starting behind the header is both configured and
            // allowed.
            val widgetItemsList = ArrayList<GBCellConfigItem>()
            for ((itemIndex, article) in articleList.withIndex()) {
                // Non-article entries are skipped, but itemIndex still counts them, so the detail
                // intent opens at the entry's position in articleList.
                if (article is GBArticle) {
                    val cellConfigItem = GBWidgetItem.Builder(
                            mWidgetId,
                            123
                    )
                            .setGBData(article)
                            .setId(article.id)
                            .setParentGroupSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                            .setClickListener {
                                // Cells are parented to the section id from settings, but the
                                // detail intent uses mParentSectionWidgetId.
                                startActivityWithAnim(
                                        NavigationAndDetailsFactory.createArticleDetailIntent(
                                                mParentSectionWidgetId,
                                                articleList, itemIndex,
                                                mContext
                                        ),
                                        R.anim.activity_forward_enter_lateral_animation,
                                        R.anim.activity_forward_exit_lateral_animation
                                )
                            }
                            .setUniversalIndicatorHelper(
                                    GBUniversalIndicatorHelper(
                                            indicatorHelper = GBHorizontalUniversalIndicatorHelper()
                                    )
                            )
                            .setUniversalUIParameters(immersiveCardImmersiveItemUIParams)
                            .setSpecificHeight(immersiveItemHeight)
                            .build()
                    widgetItemsList.add(cellConfigItem)
                }
            }

            // Built before the emptiness check, so it is created even when no banner is added.
            val storyBannerCellUIParameters = StoryBannerCell.StoryBannerUIParameters(
                    mWidgetId,
                    UniversalWidgetUIParametersHelper(mWidgetId, mParentSectionWidgetId)
            )
            if (widgetItemsList.isNotEmpty()) {
                // The under-navbar height is always the navbar height. Whether the banner actually
                // begins under the navbar is decided by setShouldBeginUnderNavbar below.
                mWidgetItems.add(
                        GBWidgetBannerItem.Builder(
                                mWidgetId,
                                124
                        )
                                .setWidgetItemsList(widgetItemsList)
                                .setUnderNavbarHeight(
                                        NavbarUtils.getNavbarHeight(
                                                immersiveCardImmersiveItemUIParams.uiParamsHelper.id
                                        )
                                )
                                .setId(mWidgetId + "_BANNER")
                                .setParentGroupSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                                // We wait for the header to apply margin top
                                .setShouldApplyMarginTop(!hasHeader)
                                .setShouldApplyMarginBottom(true)
                                .setShouldApplyMarginLeft(true)
                                .setShouldApplyMarginRight(true)
                                .setShouldApplyPaddingTop(true)
                                .setShouldApplyPaddingBottom(true)
                                .setShouldApplyPaddingLeft(true)
                                .setShouldApplyPaddingRight(true)
                                // We wait for the header to apply padding top
                                .setIsFirstItem(!hasHeader)
                                .setIsLastItem(true)
                                .setDecorationConfig(CellDecorationVerticalConf())
                                .setUniversalUIParameters(storyBannerCellUIParameters)
                                .setShouldBeginUnderNavbar(  immersiveCardImmersiveItemUIParams.canStartsBehindHeader && mStartBehindHeaderAllowed
                                )
                                .build()
                )
            }
            // Reached only on a rebuild. An all-non-article list still clears the widget and
            // notifies, with no banner added.
            notifyDataRefreshed()
        }
    }

}
