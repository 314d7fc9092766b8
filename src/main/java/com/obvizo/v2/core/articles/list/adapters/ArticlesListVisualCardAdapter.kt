/*
 * Turns a section's articles into one visual card row per article, in a single-column linear list.
 * addListData builds one shared parameter object, then one GBCellConfigItem per article. Each
 * item's first and last flags decide its top and bottom margin, padding and border. Every row's
 * click opens the article detail screen with a copy of the list and that row's index. A null list
 * produces no rows, but the empty result and cleanListBefore are still passed to
 * addGBListIndicators.
 */
package com.obvizo.v2.core.articles.list.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.articles.list.indicators.ArticleVisualCardsIndicator
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalSectionUIParametersHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBUniversalIndicatorHelper
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils
import com.obvizo.v2.core.common.views.cells.universal.configs.elements.configurations.CellDecorationVerticalConf
import com.obvizo.v2.core.common.views.cells.universal.models.UniversalSeparatorInfo
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.data.models.content.GBArticle
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.meta.visual.VisualCardMetaCell.VisualCardMetaCellUIParameters
import com.obvizo.v2.core.meta.visual.VisualCardMetaCell.VisualCardMetaMapping

/**
 * Displays a list of articles as visual cards
 */
class ArticlesListVisualCardAdapter(c: Context, sectionId: String?, private val subsectionIndex: Int) : GBBaseRecyclerAdapter<GBArticle>(c, sectionId) {
    /**
     * A linear layout with one column, so each card takes a full line of the list.
     */
    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    override fun getGBColumnsCount(): Int {
        return 1
    }

    override fun addListData(listData: List<GBArticle>?, cleanListBefore: Boolean) {
        val newIndicators = ArrayList<GBRecyclerViewIndicator<*, *, *>>()
        // Built once per call and shared by every card. The mapping assigns the fonts and fixes
        // infos top at 2 lines and infos bottom at 3 lines.
        val params = VisualCardMetaCellUIParameters(mSectionId, UniversalSectionUIParametersHelper(mSectionId), object : VisualCardMetaMapping {
            override fun getInfoTopFont(uiParameters: VisualCardMetaCellUIParameters): GBSettingsFont { return uiParameters.mInfosFont }
            override fun getTitleFont(uiParameters: VisualCardMetaCellUIParameters): GBSettingsFont { return uiParameters.mTitleFont }
            override fun getInfoBottomFont(uiParameters: VisualCardMetaCellUIParameters): GBSettingsFont { return uiParameters.mSubtitleFont }
            override fun getInfosTopLines(uiParameters: VisualCardMetaCellUIParameters): Int { return 2 }
            override fun getInfosBottomLines(uiParameters: VisualCardMetaCellUIParameters): Int { return 3 }
        })
        // When listData is null this block is skipped, and addGBListIndicators still runs with an
        // empty list.
        if (listData != null) {
            // Copy the articles for the click listener.
            val finalListArticles = ArrayList(listData)
            var i = 0
            val listSize = listData.size
            while (i < listSize) {
                // The index is captured per iteration because i keeps changing after the listener
                // is created.
                val cellIndex = i
                val cellItem = GBCellConfigItem.Builder()
                        .setId(listData[i].id)
                        .setGBData(listData[i])
                        .setSpecificHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setShouldBeginUnderNavbar(i == 0 && params.mCanStartsBehindHeader)
                        .setIsFirstItem(i == 0)
                        .setIsLastItem(i == listData.size - 1)
                        // Outer spacing
                        .setShouldApplyMarginTop(i == 0)
                        .setShouldApplyMarginBottom(i == listData.size - 1)
                        // Inner spacing
                        .setShouldApplyPaddingTop(i == 0)
                        .setShouldApplyPaddingBottom(i == listData.size - 1)
                        .setShouldApplyPaddingLeft(true)
                        .setShouldApplyPaddingRight(true)
                        .setShouldApplyMarginLeft(true)
                        .setShouldApplyMarginRight(true)
                        .setClickListener(View.OnClickListener { v ->
                            val intentFilledIn = NavigationAndDetailsFactory.createArticleDetailIntent(mSectionId, finalListArticles, cellIndex, mContext)
                            NavigationAnimationUtils.openActivityWithForwardAnimation(mContext, intentFilledIn, mSectionId)
                        })
                        .setShowBorderTop(true)
                        .setShowBorderBottom(i == listData.size - 1)
                        .setUniversalUIParameters(params)
                        .setUniversalIndicatorHelper(GBUniversalIndicatorHelper())
                        .setDecorationConfig(CellDecorationVerticalConf())
                        .setSeparatorInfo(if (params.mDividerColor != 0 && i != listData.size - 1) UniversalSeparatorInfo(
                                params.mDividerColor,
                                leftOffset = params.rootPadding.paddingLeft + params.contentPadding,
                                rightOffset = params.rootPadding.paddingRight + params.contentPadding,
                                verticalOffset = -(params.rootSpacing / 2)
                        ) else null)
                        .build()
                newIndicators.add(ArticleVisualCardsIndicator(cellItem))
                i++
            }
        }

        // Also runs for a null list, passing an empty indicator list with the caller's
        // cleanListBefore flag.
        addGBListIndicators(newIndicators, cleanListBefore)
    }
}
