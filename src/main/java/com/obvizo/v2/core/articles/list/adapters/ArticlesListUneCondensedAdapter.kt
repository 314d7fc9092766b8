/*
 * Turns a list of articles into a one-column vertical feed: the first article is a large visual
 * card and each later article is a condensed cell. addListData makes two sets of UI parameters,
 * one for the card and one for the condensed cells, and gives each article a GBCellConfigItem.
 * Each item gets its position flags, margins, padding, a separator and a click action that opens
 * the article detail screen. The finished indicators go to the base adapter in one call. The
 * layout-type and column-count overrides fix the list to a single linear column.
 */
package com.obvizo.v2.core.articles.list.adapters

import android.content.Context
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.articles.list.indicators.ArticleListCondensedIndicator
import com.obvizo.v2.core.articles.list.indicators.ArticleVisualCardsIndicator
import com.obvizo.v2.core.common.cell_parameters.UniversalUIParameters
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalSectionUIParametersHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBUniversalIndicatorHelper
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils
import com.obvizo.v2.core.common.views.cells.universal.configs.elements.configurations.CellDecorationVerticalConf
import com.obvizo.v2.core.common.views.cells.universal.models.UniversalSeparatorInfo
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.data.models.content.GBArticle
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.meta.condensed.CondensedMetaCell
import com.obvizo.v2.core.meta.visual.VisualCardMetaCell
import com.obvizo.v2.core.meta.visual.VisualCardMetaUneCellUIParameters
import com.obvizo.v2.core.widgets.WidgetsSettings

/**
 * subsectionIndex is stored but not read by any code in this class.
 */
class ArticlesListUneCondensedAdapter(c: Context, sectionId: String, private val subsectionIndex: Int) : GBBaseRecyclerAdapter<GBArticle>(c, sectionId) {
    /**
     * Builds every indicator into a local list before handing it over, so the adapter gets the
     * whole batch in one call instead of one item at a time.
     */
    override fun addListData(listData: List<GBArticle>?, cleanListBefore: Boolean) {
        val indicatorList = ArrayList<GBRecyclerViewIndicator<*, *, *>>()
        val uiParamsHelper = UniversalSectionUIParametersHelper(mSectionId)
        // Card parameters: top info uses the infos font limited to 2 lines, and bottom info uses
        // the subtitle font limited to 3 lines.
        val abstractUniversalUIParameters: UniversalUIParameters = VisualCardMetaUneCellUIParameters(mSectionId, uiParamsHelper, object : VisualCardMetaCell.VisualCardMetaMapping {
            override fun getTitleFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): GBSettingsFont = uiParameters.mTitleFont
            override fun getInfoTopFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): GBSettingsFont = uiParameters.mInfosFont
            override fun getInfoBottomFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): GBSettingsFont = uiParameters.mSubtitleFont
            override fun getInfosBottomLines(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): Int = 3
            override fun getInfosTopLines(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): Int = 2
        }, false, false, false, false, false, false, false, true)
        // The condensed cells get their own helper and parameters, separate from the card's,
        // though both come from the same section id.
        val uiParamsHelperDetailsCell = UniversalSectionUIParametersHelper(mSectionId)
        // Only the title and top-info fonts are mapped for condensed cells.
        val abstractUniversalUIParametersDetailsCell: UniversalUIParameters = CondensedMetaCell.CondensedMetaCellUIParameters(mSectionId, uiParamsHelperDetailsCell, object : CondensedMetaCell.CondensedMetaMapping {
            override fun getTitleFont(uiParameters: CondensedMetaCell.CondensedMetaCellUIParameters): GBSettingsFont = uiParameters.mTitleFont
            override fun getInfosTopFont(uiParameters: CondensedMetaCell.CondensedMetaCellUIParameters): GBSettingsFont = uiParameters.mInfosFont
        })
        // When listData is null, nothing is added to indicatorList, but the empty list is still
        // passed to addGBListIndicators along with cleanListBefore.
        listData?.let {
            // A copy of the list, captured by every click listener, so each listener passes the
            // detail screen the same article sequence plus its own index.
            val articleList = ArrayList(it)

            // The first article is shown as a visual card, the following ones as condensed cells
            listData.forEachIndexed { index, item ->
                if (index == 0) {
                    // The card is always marked as the first item. It takes the last-item flag and
                    // bottom margin only when the list holds just one article; for example, with
                    // size 1 both are true and the card also shows its bottom border.
                    val cardData = GBCellConfigItem.Builder()
                            .setId(item.getId())
                            .setGBData(item)
                            .setParentGroupSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mSectionId))
                            .setSpecificWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                            .setSpecificHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setIsFirstItem(true)
                            .setIsLastItem(listData.size == 1)
                            .setShouldApplyMarginBottom(listData.size == 1)
                            .setShouldApplyMarginTop(true)
                            .setShouldApplyPaddingTop(true)
                            .setShouldApplyPaddingLeft(true)
                            .setShouldApplyPaddingRight(true)
                            .setShouldApplyMarginLeft(true)
                            .setShouldApplyMarginRight(true)
                            .setClickListener { NavigationAnimationUtils.openActivityWithForwardAnimation(mContext, NavigationAndDetailsFactory.createArticleDetailIntent(mSectionId, articleList, index, mContext), mSectionId) }
                            .setShowBorderTop(true)
                            .setShowBorderBottom(index == listData.size - 1)
                            .setUniversalUIParameters(abstractUniversalUIParameters)
                            .setUniversalIndicatorHelper(GBUniversalIndicatorHelper())
                            .setDecorationConfig(CellDecorationVerticalConf())
                            .setSeparatorInfo(if (abstractUniversalUIParameters.mDividerColor != 0 && index != listData.size - 1) {
                                // The card's divider is drawn in its own divider colour and
                                // shifted by minus half of its root spacing (spacing 16 gives -8).
                                // Its side insets come from the condensed cell's content padding
                                // plus root padding, so this divider lines up with the dividers of
                                // the cells below it.
                                UniversalSeparatorInfo(abstractUniversalUIParameters.mDividerColor, 0, 0, -(abstractUniversalUIParameters.rootSpacing / 2), abstractUniversalUIParametersDetailsCell.contentPadding + abstractUniversalUIParametersDetailsCell.rootPadding.paddingLeft, abstractUniversalUIParametersDetailsCell.contentPadding + abstractUniversalUIParametersDetailsCell.rootPadding.paddingRight)
                            } else {
                                // No divider when the divider colour is 0 or when the card is the
                                // only article.
                                null
                            })
                            .build()
                    indicatorList.add(ArticleVisualCardsIndicator(cardData))
                } else {
                    // Later articles: only the final index gets the last-item flag, the bottom
                    // margin and the bottom padding. For example, with 4 articles that is index 3.
                    // None of them gets a top margin.
                    val cardData = GBCellConfigItem.Builder()
                            .setId(item.getId())
                            .setGBData(item)
                            .setParentGroupSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mSectionId))
                            .setIsLastItem(index == listData.size - 1)
                            .setShouldApplyMarginTop(false)
                            .setIsFirstItem(false)
                            .setShouldApplyMarginBottom(index == listData.size - 1)
                            .setShouldApplyPaddingBottom(index == listData.size - 1)
                            .setShouldApplyPaddingLeft(true)
                            .setShouldApplyPaddingRight(true)
                            .setShouldApplyLeftCorners(true)
                            .setShouldApplyRightCorners(true)
                            .setShouldApplyMarginLeft(true)
                            .setShouldApplyMarginRight(true)
                            .setClickListener { NavigationAnimationUtils.openActivityWithForwardAnimation(mContext, NavigationAndDetailsFactory.createArticleDetailIntent(mSectionId, articleList, index, mContext), mSectionId) }
                            .setUniversalUIParameters(abstractUniversalUIParametersDetailsCell)
                            .setUniversalIndicatorHelper(GBUniversalIndicatorHelper())
                            .setDecorationConfig(CellDecorationVerticalConf())
                            .setSeparatorInfo(if (abstractUniversalUIParametersDetailsCell.mDividerColor != 0 && index != listData.size - 1) {
                                // Uses the same formula as the card's divider, but every value
                                // comes from the condensed parameters, including the colour and
                                // the half-spacing offset.
                                UniversalSeparatorInfo(abstractUniversalUIParametersDetailsCell.mDividerColor, 0, 0, -(abstractUniversalUIParametersDetailsCell.rootSpacing / 2), abstractUniversalUIParametersDetailsCell.contentPadding + abstractUniversalUIParametersDetailsCell.rootPadding.paddingLeft, abstractUniversalUIParametersDetailsCell.contentPadding + abstractUniversalUIParametersDetailsCell.rootPadding.paddingRight)
                            } else {
                                // The last condensed cell, or any cell when the divider colour is
                                // 0, gets no separator.
                                null
                            })
                            .build()
                    indicatorList.add(ArticleListCondensedIndicator(cardData))
                }
            }
        }
        // cleanListBefore is passed through unchanged, so the caller decides whether this batch
        // replaces or extends what the adapter already shows.
        addGBListIndicators(indicatorList, cleanListBefore)
    }

    /**
     * A vertical linear list; together with the single column below, the card and each condensed
     * cell stack one per row.
     */
    override fun getLayoutManagerType(): GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType {
        return GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    override fun getGBColumnsCount(): Int {
        return 1
    }

}
