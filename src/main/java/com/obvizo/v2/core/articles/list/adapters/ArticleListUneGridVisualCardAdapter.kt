/*
 * Turns a list of articles into recycler cell indicators: one full-width lead card followed by a
 * grid of smaller cards. addListData builds two sets of visual-card UI parameters, one for the
 * lead card and one made small for the grid. It then walks the articles in order, giving index 0
 * the full width and each later article a 1/columnCount span with column, row and separator flags.
 * Every cell opens the article detail screen over a copy of the whole list, at that cell's own
 * index. The built indicators go to addGBListIndicators in a single call, with cleanListBefore
 * passed through.
 */
package com.obvizo.v2.core.articles.list.adapters

import android.app.Activity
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
import com.obvizo.v2.core.common.views.cells.universal.configs.elements.configurations.CellDecorationGridConf
import com.obvizo.v2.core.common.views.cells.universal.models.UniversalSeparatorInfo
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.data.models.content.GBArticle
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.meta.visual.VisualCardMetaCell
import com.obvizo.v2.core.meta.visual.VisualCardMetaUneCellUIParameters
import kotlin.math.ceil

/**
 * Lays out on a grid whose column count is fixed at two and read back through gbColumnsCount.
 */
class ArticleListUneGridVisualCardAdapter(context: Context, sectionId: String) :
    GBBaseRecyclerAdapter<GBArticle>(context, sectionId) {

    /**
     * Null or empty input builds no cells, but addGBListIndicators is still called with the empty
     * list and cleanListBefore.
     */
    override fun addListData(listData: List<GBArticle>?, cleanListBefore: Boolean) {

        // Filled in article order, so each indicator's position equals the article index that its
        // click handler passes on.
        val newIndicatorList = ArrayList<GBRecyclerViewIndicator<*, *, *>>()

        // Create params
                // Params for configs
                val mainCellUiParameters = VisualCardMetaUneCellUIParameters(
                    id = mSectionId,
                    uiParamsHelper = UniversalSectionUIParametersHelper(mSectionId),
                    metaCellMapping =
                    object : VisualCardMetaCell.VisualCardMetaMapping {

                        // The lead card's fonts: the top info line uses the infos font, the title
                        // uses the title font and the bottom info uses the subtitle font.
                        override fun getInfoTopFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): GBSettingsFont {
                            return uiParameters.mInfosFont
                        }

                        override fun getTitleFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): GBSettingsFont {
                            return uiParameters.mTitleFont
                        }

                        override fun getInfoBottomFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): GBSettingsFont {
                            return uiParameters.mSubtitleFont
                        }

                        // The bottom info block is capped at three lines and the top info block at
                        // two.
                        override fun getInfosBottomLines(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): Int = 3

                        override fun getInfosTopLines(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): Int = 2
                    }
                )

                // Parameters for the grid cells. setupSmall runs after construction, and this
                // object's contentPadding and rootPadding also set the lead card's separator
                // insets.
                val smallMainCellUiParameters = VisualCardMetaCell.VisualCardMetaCellUIParameters(
                    id = mSectionId,
                    uiParamsHelper = UniversalSectionUIParametersHelper(mSectionId),
                    metaCellMapping =
                    object : VisualCardMetaCell.VisualCardMetaMapping {

                        // The same font and line mapping as the lead card; only the parameter
                        // object it is attached to differs.
                        override fun getInfoTopFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): GBSettingsFont {
                            return uiParameters.mInfosFont
                        }

                        override fun getTitleFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): GBSettingsFont {
                            return uiParameters.mTitleFont
                        }

                        override fun getInfoBottomFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): GBSettingsFont {
                            return uiParameters.mSubtitleFont
                        }

                        override fun getInfosBottomLines(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): Int = 3

                        override fun getInfosTopLines(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): Int = 2
                    }
                ).setupSmall()

                if (listData != null) {

                    // A copy shared by every click handler, so the detail screen gets one snapshot
                    // unaffected by later changes to the caller's list.
                    val newDataList = ArrayList(listData)
                    val columnCount = gbColumnsCount
                    // Because index 0 is the lead card, this value equals the number of grid
                    // cells.
                    val lastItemIndex = listData.size - 1
                    // Rows round up. Six articles give five grid cells and ceil(5/2) = 3 rows.
                    // Five articles give four cells and 2 rows. An empty list gives ceil(-0.5),
                    // which is 0.
                    val totalRowCount = ceil(lastItemIndex / columnCount.toDouble()).toInt()

                    for (articleIndex in listData.indices) {

                        val article = listData[articleIndex]

                        // Shifted by one to skip the lead card, so indices 1 and 2 are row 0 and
                        // indices 3 and 4 are row 1. For index 0, integer division truncates -1/2
                        // to 0, so the next line must exclude index 0 explicitly.
                        val articleRowIndex = (articleIndex - 1) / columnCount

                        // With six articles, only index 5 (row 2) is in the last row. With five
                        // articles, both indices 3 and 4 (row 1) are. Last-row cells get bottom
                        // margin and padding and no separator.
                        val isLastRow = articleRowIndex >= totalRowCount - 1 && articleIndex != 0

                        // The lead card spans the whole row and counts as both first and last
                        // column. It is marked last item, and gets bottom padding, only when it is
                        // the sole article.
                        if (articleIndex == 0) {
                            val item = GBCellConfigItem.Builder()
                                .setId(article.id)
                                .setGBData(article)
                                .setSpanWidth(1f)
                                .setSpecificWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                                .setSpecificHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                                .setIsFirstItem(true)
                                .setIsLastItem(listData.size == 1)
                                .setIsFirstColumn(true)
                                .setIsLastColumn(true)
                                .setShouldApplyMarginTop(true)
                                .setShouldApplyPaddingTop(true)
                                .setShouldApplyPaddingLeft(true)
                                .setShouldApplyPaddingRight(true)
                                .setShouldApplyPaddingBottom(listData.size == 1)
                                .setShouldApplyMarginLeft(true)
                                .setShouldApplyMarginRight(true)
                                .setClickListener { v ->
                                    val intent = NavigationAndDetailsFactory.createArticleDetailIntent(
                                        mSectionId,
                                        newDataList,
                                        articleIndex,
                                        mContext
                                    )
                                    // A click needs mContext to be an Activity. The cast is
                                    // evaluated only when the cell is tapped.
                                    NavigationAnimationUtils.openActivityWithForwardAnimation(mContext as Activity, intent, mSectionId)
                                }
                                .setUniversalUIParameters(mainCellUiParameters)
                                .setUniversalIndicatorHelper(GBUniversalIndicatorHelper())
                                .setDecorationConfig(CellDecorationGridConf())
                            // There is no separator when the divider color is 0 or when nothing
                            // follows. The side margins use the small card insets so the line
                            // lines up with the grid below. A negative vertical offset lifts the line by
                            // half of rootSpacing, so 16 gives -8.
                            val separatorInfo =
                                if(mainCellUiParameters.mDividerColor == 0 || articleIndex == listData.size - 1) null
                                else  UniversalSeparatorInfo(
                                    color = mainCellUiParameters.mDividerColor,
                                    verticalOffset = -(mainCellUiParameters.rootSpacing/2),
                                    leftOffset = smallMainCellUiParameters.contentPadding + smallMainCellUiParameters.rootPadding.paddingLeft,
                                    rightOffset = smallMainCellUiParameters.contentPadding + smallMainCellUiParameters.rootPadding.paddingRight)
                            // A null separatorInfo builds the cell with no divider line.
                            val cell = item.setSeparatorInfo(separatorInfo).build()
                            newIndicatorList.add(ArticleVisualCardsIndicator(cell))
                        } else {
                            // The column is (index - 1) % columnCount. Remainder 0 is the left
                            // column and gets left padding; remainder 1 is the right column with
                            // two columns and gets right padding. For example, index 3 gives 0, so
                            // left, and index 4 gives 1, so right.
                            val item = GBCellConfigItem.Builder().setGBData(article)
                                .setId(article.id)
                                .setSpanWidth(1f / columnCount)
                                .setSpecificHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                                .setIsFirstItem(false)
                                .setIsLastItem(articleIndex == listData.size - 1)
                                .setIsFirstColumn((articleIndex - 1) % columnCount == 0)
                                .setIsLastColumn((articleIndex - 1) % columnCount == 1)
                                .setShouldApplyMarginBottom(isLastRow)
                                .setShouldApplyPaddingBottom(isLastRow)
                                .setShouldApplyPaddingLeft((articleIndex - 1) % columnCount == 0)
                                .setShouldApplyPaddingRight((articleIndex - 1) % columnCount == 1)
                                .setClickListener { v: View? ->
                                    val intent = NavigationAndDetailsFactory.createArticleDetailIntent(
                                        mSectionId,
                                        newDataList,
                                        articleIndex,
                                        mContext
                                    )
                                    // Same navigation as the lead card. The index passed is the
                                    // article's position in the full list, lead card included.
                                    NavigationAnimationUtils.openActivityWithForwardAnimation(mContext as Activity, intent, mSectionId)
                                }
                                .setUniversalUIParameters(smallMainCellUiParameters)
                                .setUniversalIndicatorHelper(GBUniversalIndicatorHelper())
                                .setDecorationConfig(CellDecorationGridConf())
                            // No separator when the divider color is 0 or the cell sits in the
                            // last row, so the bottom row draws none. Each side inset is
                            // contentPadding, plus rootPadding only on the outer edge: paddingLeft
                            // for the left column and paddingRight for the right column. Inner
                            // edges get contentPadding alone.
                            val separatorInfo =
                                if(smallMainCellUiParameters.mDividerColor == 0 || isLastRow) null
                                else  UniversalSeparatorInfo(
                                    color = smallMainCellUiParameters.mDividerColor,
                                    verticalOffset = -(smallMainCellUiParameters.rootSpacing/2),
                                    leftOffset = smallMainCellUiParameters.contentPadding + if((articleIndex - 1) % columnCount == 0) smallMainCellUiParameters.rootPadding.paddingLeft else 0,
                                    rightOffset = smallMainCellUiParameters.contentPadding + if(((articleIndex - 1) % columnCount == 1)) smallMainCellUiParameters.rootPadding.paddingRight else 0)
                            // Attaches the separator, or none, before building, as for the lead
                            // card.
                            val cell = item.setSeparatorInfo(separatorInfo).build()
                            // Grid cells use the same indicator type as the lead card. Only the
                            // config's span and parameters tell them apart.
                            newIndicatorList.add(ArticleVisualCardsIndicator(cell))
                        }
                    }
                }
        // Reached even when listData is null, so an empty batch is still submitted.
        addGBListIndicators(newIndicatorList, cleanListBefore)
    }

    /**
     * A grid layout is needed for the 1f and 1f/columnCount span widths set on the cells.
     */
    override fun getLayoutManagerType() = GBRecyclerLayoutManagerType.GRID_LAYOUT

    /**
     * Fixed at two. The last-column and right-padding checks test for a remainder of 1, which
     * marks the rightmost column only while this count is 2.
     */
    override fun getGBColumnsCount() = 2
}
