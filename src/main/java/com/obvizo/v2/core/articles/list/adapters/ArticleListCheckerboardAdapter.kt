/*
 * Turns each page of articles into checkerboard row indicators and hands them to
 * addGBListIndicators, which appends them or replaces the list. Each row's config carries the
 * article with its side flag, its margins and paddings, a tap that opens the detail, the shared UI
 * parameters and a separator. Row parity and the first-row flags come from the article's index in
 * the whole list.
 */
package com.obvizo.v2.core.articles.list.adapters

import android.content.Context
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.articles.list.indicators.ArticleListCheckerboardIndicator
import com.obvizo.v2.core.articles.list.indicators.ArticleListCheckerboardIndicator.ArticleListCheckerboardDataObject
import com.obvizo.v2.core.articles.list.views.ArticleListCheckerboardCell.ArticleListCheckerboardCellUIParameters
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalSectionUIParametersHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBUniversalIndicatorHelper
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils
import com.obvizo.v2.core.common.views.cells.universal.configs.elements.configurations.CellDecorationVerticalConf
import com.obvizo.v2.core.common.views.cells.universal.models.UniversalSeparatorInfo
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.data.models.content.GBArticle

/**
 * One column of checkerboard rows: the thumbnail sits on the left on the list's even rows and on the right on its odd
 * ones, counted across pages. A tap opens the article's detail, at its index in the page.
 */
class ArticleListCheckerboardAdapter(c: Context, sectionId: String) : GBBaseRecyclerAdapter<GBArticle>(c, sectionId) {

    override fun getLayoutManagerType() = GBRecyclerLayoutManagerType.LINEAR_LAYOUT

    override fun getGBColumnsCount() = 1

    /** A null page still reaches addGBListIndicators, so cleanListBefore is honoured */
    override fun addListData(listData: List<GBArticle>?, cleanListBefore: Boolean) {
        val indicators = ArrayList<GBRecyclerViewIndicator<*, *, *>>()
        // One parameters object serves every row of the page and also supplies the separator; a
        // divider color of 0 gives no separator at all.
        val params = ArticleListCheckerboardCellUIParameters(mSectionId, UniversalSectionUIParametersHelper(mSectionId))
        // A copy of the page: each row's tap captures it along with the row's index i, so the
        // detail screen gets this page's articles.
        val articles = ArrayList(listData.orEmpty())
        // Index in the whole list of the page's first article. Example: with 10 items shown,
        // appending a 5-item page gives start 10, so its rows get indices 10 to 14 and side flags
        // true, false, true, false, true. With cleanListBefore they start again at 0.
        val start = if (cleanListBefore) 0 else gbItemsCount
        articles.forEachIndexed { i, article ->
            val isFirst = start + i == 0
            // Last of this page, not of the whole list: each appended page's last row takes the
            // bottom margin and padding and gets no separator.
            val isLast = i == articles.size - 1
            val config = GBCellConfigItem.Builder()
                .setId(article.id)
                .setGBData(ArticleListCheckerboardDataObject(article, (start + i) % 2 == 0))
                .setSpecificHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setIsFirstItem(isFirst)
                .setIsLastItem(isLast)
                .setShouldApplyMarginTop(isFirst)
                .setShouldApplyMarginBottom(isLast)
                .setShouldApplyPaddingTop(isFirst)
                .setShouldApplyPaddingBottom(isLast)
                .setShouldApplyPaddingLeft(true)
                .setShouldApplyPaddingRight(true)
                .setClickListener {
                    NavigationAnimationUtils.openActivityWithForwardAnimation(mContext,
                        NavigationAndDetailsFactory.createArticleDetailIntent(mSectionId, articles, i, mContext), mSectionId)
                }
                .setUniversalUIParameters(params)
                .setUniversalIndicatorHelper(GBUniversalIndicatorHelper())
                .setDecorationConfig(CellDecorationVerticalConf())
                // Between rows only, inset like the cells' content
                .setSeparatorInfo(if (params.mDividerColor != 0 && !isLast) UniversalSeparatorInfo(params.mDividerColor,
                    verticalOffset = -(params.rootSpacing / 2),
                    leftOffset = params.contentPadding + params.rootPadding.paddingLeft,
                    rightOffset = params.contentPadding + params.rootPadding.paddingRight) else null)
                .build()
            indicators.add(ArticleListCheckerboardIndicator(config))
        }
        addGBListIndicators(indicators, cleanListBefore)
    }
}
