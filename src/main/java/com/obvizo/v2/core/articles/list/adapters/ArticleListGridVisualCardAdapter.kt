/*
 * Lays out articles as a two-column grid of visual cards. addListData turns each article into a
 * GBCellConfigItem whose margins, padding, separator and first/last flags come from its index,
 * wraps it in an ArticleVisualCardsIndicator, and hands the batch to addGBListIndicators. All
 * cells built in one call share a single UI parameters object.
 */
package com.obvizo.v2.core.articles.list.adapters

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.articles.list.indicators.ArticleVisualCardsIndicator
import com.obvizo.v2.core.common.cell_parameters.UniversalUIParameters
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalSectionUIParametersHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBUniversalGhostIndicatorHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBUniversalIndicatorHelper
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils
import com.obvizo.v2.core.common.views.cells.universal.configs.elements.configurations.CellDecorationGridConf
import com.obvizo.v2.core.common.views.cells.universal.models.UniversalSeparatorInfo
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.data.models.content.GBArticle
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.meta.visual.VisualCardMetaCell

class ArticleListGridVisualCardAdapter(context: Context, sectionId: String?) : GBBaseRecyclerAdapter<GBArticle>(context, sectionId) {
    override fun getLayoutManagerType(): GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType {
        return GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType.GRID_LAYOUT
    }

    override fun getGBColumnsCount(): Int {
        // The loop below reads this value through gbColumnsCount, so changing it changes every
        // column and last-row calculation.
        return 2
    }

    override fun addListData(listData: List<GBArticle>?, cleanListBefore: Boolean) {
        val indicatorsList: MutableList<GBRecyclerViewIndicator<*, *, *>> = ArrayList()
        // This object is built once per call and shared by every cell, including the ghost cell.
        // The mapping puts the infos font on top with up to 2 lines, the title font on the title,
        // and the subtitle font at the bottom with up to 3 lines.
        val uiParams: UniversalUIParameters = VisualCardMetaCell.VisualCardMetaCellUIParameters(mSectionId, UniversalSectionUIParametersHelper(mSectionId),
                object : VisualCardMetaCell.VisualCardMetaMapping {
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
                }, false, false, false, false, false, false, false, false, true).setupSmall()

        // When listData is null no cells are built, and an empty list is still passed to
        // addGBListIndicators along with cleanListBefore.
        listData?.let {
            // The click handlers capture this copy, so later changes to the caller's list do not
            // alter what the detail screen receives.
            val listDataFinal = ArrayList(listData)
            val columns = gbColumnsCount
            // This is the number of rows, rounded up: 5 articles give ceil(5 / 2) = 3 rows.
            val lineCount = Math.ceil((listData.size.toDouble()) / gbColumnsCount)
            for (i in listDataFinal.indices) {
                // This marks cells from the start of the last row onward. With 5 articles that is
                // i >= (3 - 1) * 2 = 4, so only index 4; with 4 articles it is indices 2 and 3.
                val isLastLine = i >= (lineCount - 1) * columns

                // Edge flags follow from the index. With 2 columns, i % 2 == 0 is the left column
                // and gets left padding, and i % 2 == 1 is the right column and gets right
                // padding. i < 2 is the top row and gets top margin and padding, while isLastLine
                // adds bottom margin and padding.
                val config = GBCellConfigItem.Builder()
                        .setGBData(listDataFinal[i])
                        .setId(listDataFinal[i].id)
                        .setSpanWidth(0.5f)
                        .setSpecificHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setIsFirstItem(i == 0)
                        .setIsLastItem(i == listData.size - 1)
                        .setIsFirstColumn(i % columns == 0)
                        .setIsLastColumn(i % columns == columns - 1)
                        .setShouldApplyMarginTop(i < columns)
                        .setShouldApplyMarginBottom(isLastLine)
                        .setShouldApplyPaddingTop(i < columns)
                        .setShouldApplyPaddingBottom(isLastLine)
                        .setShouldApplyPaddingLeft(i % columns == 0)
                        .setShouldApplyPaddingRight(i % columns == columns - 1)
                        .setClickListener { view: View? ->
                            val intent = NavigationAndDetailsFactory.createArticleDetailIntent(mSectionId, listDataFinal, i, mContext)
                            // The cast throws if the adapter was created with a Context that is
                            // not an Activity. The intent receives the whole copied list and the
                            // tapped index.
                            NavigationAnimationUtils.openActivityWithForwardAnimation(mContext as Activity, intent, mSectionId)
                        }
                        .setUniversalIndicatorHelper(GBUniversalIndicatorHelper())
                        .setUniversalUIParameters(uiParams)
                        .setDecorationConfig(CellDecorationGridConf())
                        .setSeparatorInfo(
                                if (uiParams.mDividerColor != 0 && !isLastLine) {
                                    // A separator is drawn only with a non-zero divider colour and
                                    // never on the last row. The fourth argument is minus half the
                                    // root spacing, and each side inset is the content padding
                                    // plus the root padding only on the outer edge of that column.
                                    UniversalSeparatorInfo(uiParams.mDividerColor, 0, 0, -(uiParams.rootSpacing / 2),
                                            uiParams.contentPadding + if (i % columns == 0) uiParams.rootPadding.getPaddingLeft() else 0,
                                            uiParams.contentPadding + if (i % columns == columns - 1) uiParams.rootPadding.getPaddingRight() else 0)
                                } else null
                        )
                        .build()
                indicatorsList.add(ArticleVisualCardsIndicator(config))
            }
            // a single item gets a ghost cell to fill the second column
            if (indicatorsList.size == 1) {
                // The ghost has no data, id or click listener. It is flagged as the last item in
                // the right column and gets every margin and padding except the left one.
                val config = GBCellConfigItem.Builder()
                        .setSpanWidth(0.5f)
                        .setSpecificHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setIsFirstItem(false)
                        .setIsLastItem(true)
                        .setIsFirstColumn(false)
                        .setIsLastColumn(true)
                        .setShouldApplyMarginTop(true)
                        .setShouldApplyMarginBottom(true)
                        .setShouldApplyPaddingTop(true)
                        .setShouldApplyPaddingBottom(true)
                        .setShouldApplyPaddingLeft(false)
                        .setShouldApplyPaddingRight(true)
                        .setUniversalIndicatorHelper(GBUniversalIndicatorHelper(indicatorHelper = GBUniversalGhostIndicatorHelper()))
                        .setUniversalUIParameters(uiParams)
                        .setDecorationConfig(CellDecorationGridConf())
                        .build()

                indicatorsList.add(ArticleVisualCardsIndicator(config))
            }
        }
        addGBListIndicators(indicatorsList, cleanListBefore)
    }
}
