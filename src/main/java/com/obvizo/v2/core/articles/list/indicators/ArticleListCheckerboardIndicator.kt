/*
 * Renders articles as checkerboard rows, where each item wraps an article with a flag saying which
 * side its thumbnail sits on. initCell sizes the cell from the config and applies the UI
 * parameters once. refreshCell fills the title and an optional subtitle, limits their combined
 * lines, shows only the image on the chosen side and loads the thumbnail into it. It then aligns
 * the text and inner gutter against that side and applies the background shape from the item's
 * first and last flags.
 */
package com.obvizo.v2.core.articles.list.indicators

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.articles.list.views.ArticleListCheckerboardCell
import com.obvizo.v2.core.articles.list.views.ArticleListCheckerboardCell.ArticleListCheckerboardCellUIParameters
import com.obvizo.v2.core.common.indicators.universal.UniversalIndicator
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler
import com.obvizo.v2.core.common.utils.ui.getDynamicGutter
import com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.data.models.content.GBArticle
import com.obvizo.v2.data.Settings

/**
 * Indicator pairing ArticleListCheckerboardCellUIParameters with an ArticleListCheckerboardCell;
 * item data must be an ArticleListCheckerboardDataObject.
 */
class ArticleListCheckerboardIndicator(cellConfig: GBCellConfigItem) : UniversalIndicator<GBCellConfigItem, ArticleListCheckerboardCellUIParameters, ArticleListCheckerboardCell>(cellConfig) {

    override fun getViewCell(context: Context, viewGroup: ViewGroup?): ArticleListCheckerboardCell {
        return ArticleListCheckerboardCell(context)
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<ArticleListCheckerboardCell>?,
                          uiParameters: ArticleListCheckerboardCellUIParameters) {
        super.initCell(gbRecyclerViewHolder, uiParameters)

        val articleListCheckerboardCell = gbRecyclerViewHolder?.view ?: return

        //On configure la taille de la cell
        val layoutParams = articleListCheckerboardCell.layoutParams
        layoutParams.width = cellConfigItem.specificWidth
        layoutParams.height = cellConfigItem.specificHeight
        // The cell's static styling is applied here from the UI parameters, and refreshCell only
        // changes per-article content.
        articleListCheckerboardCell.initUI(uiParameters)
    }

    override fun refreshCell(gbRecyclerViewHolder: GBRecyclerViewHolder<ArticleListCheckerboardCell>?,
                             adapter: GBBaseRecyclerAdapter<*>?, uiParameters: ArticleListCheckerboardCellUIParameters,
                             position: Int, columnPosition: Int) {
        super.refreshCell(gbRecyclerViewHolder, adapter, uiParameters, position, columnPosition)

        val articleListCheckerboardCell = gbRecyclerViewHolder?.view ?: return
        // When the data is not a checkerboard object, all article content is skipped, but the
        // background shape at the end is still applied.
        val checkerboardDataObject = objectData?._gbData as? ArticleListCheckerboardDataObject
        if (checkerboardDataObject != null) {
            val gbArticle = checkerboardDataObject.gbArticle

            // Configure Title
            articleListCheckerboardCell.mTitleView.let {
                if (gbArticle.isAvailableForSubscription) {
                    it.configurePremiumItem(uiParameters.mTitleFont.size, gbArticle.title)
                } else {
                    it.configurePremiumItem(gbArticle.title)
                }
            }

            //Summary / Authors
            if (uiParameters.mShowInfos) {
                articleListCheckerboardCell.mSubtitle.text = gbArticle.formatSubtitle(uiParameters.mId)
                articleListCheckerboardCell.mSubtitle.visibility = View.VISIBLE
            } else if (uiParameters.mShowSummary) {
                articleListCheckerboardCell.mSubtitle.text = gbArticle.getSummaryWithCesure(uiParameters.mCesureOffset)
                articleListCheckerboardCell.mSubtitle.visibility = View.VISIBLE
            } else {
                articleListCheckerboardCell.mSubtitle.visibility = View.GONE
            }

            articleListCheckerboardCell.let {
                // The limiter shares a total of 5 lines between title and subtitle. The title rule
                // gets maxLines - 2 = 3, and the subtitle rule gets maxLines - 3 = 2 only when the
                // subtitle is shown.
                val builder = TextLinesLimiterHandler.TextLinesLimiterBuilder()
                builder.setObservedView(it)


                //On definit le nombre max de lignes autorisées
                val maxLines = 5
                builder.addRule(it.mTitleView.titleView, 0, maxLines - 2)
                builder.setMaxLines(maxLines)

                if (uiParameters.mShowInfos || uiParameters.mShowSummary) {
                    articleListCheckerboardCell.mSubtitle.visibility = View.VISIBLE
                    builder.addRule(articleListCheckerboardCell.mSubtitle, 1, maxLines - 3)
                } else {
                    articleListCheckerboardCell.mSubtitle.visibility = View.GONE
                }

                builder.build()
            }

            //Check which image is displayed.
            articleListCheckerboardCell.mLeftImage.visibility = if (checkerboardDataObject.isThumbOnLeft) View.VISIBLE else View.GONE
            articleListCheckerboardCell.mRightImage.visibility = if (checkerboardDataObject.isThumbOnLeft) View.GONE else View.VISIBLE

            //Manage Thumbnail. Configure the text alignment (top views) according to the side.
            DataManager.instance().loadItemImage(gbArticle.largeThumbnail,
                    if (checkerboardDataObject.isThumbOnLeft) articleListCheckerboardCell.mLeftImage else articleListCheckerboardCell.mRightImage, uiParameters.mDefaultBitmap)
            // Text aligns to the view end when the thumbnail is on the left and to the start
            // otherwise.
            articleListCheckerboardCell.mTitleView.titleView.textAlignment = (if (checkerboardDataObject.isThumbOnLeft) View.TEXT_ALIGNMENT_VIEW_END else View.TEXT_ALIGNMENT_VIEW_START)
            articleListCheckerboardCell.mTitleView.gravity = (if (checkerboardDataObject.isThumbOnLeft) Gravity.END else Gravity.START)
            articleListCheckerboardCell.mSubtitle.textAlignment = (if (checkerboardDataObject.isThumbOnLeft) View.TEXT_ALIGNMENT_VIEW_END else View.TEXT_ALIGNMENT_VIEW_START)

            //Manage gravity for infos and set padding.
            articleListCheckerboardCell.mViewInfos.gravity = (if (checkerboardDataObject.isThumbOnLeft) Gravity.END else Gravity.START) or Gravity.CENTER_VERTICAL
            // The gutter is added only when contentPadding is 0, and only on the side facing the
            // image. With the thumbnail on the left, the infos get a left gutter and no right
            // padding.
            if (uiParameters.contentPadding == 0) articleListCheckerboardCell.mViewInfos.setPadding(if (checkerboardDataObject.isThumbOnLeft) getDynamicGutter(Settings.getGbsettingsGutter()) else 0, 0, if (checkerboardDataObject.isThumbOnLeft) 0 else getDynamicGutter(Settings.getGbsettingsGutter()), 0)
        }

        // The first flag fills both leading shape arguments and the last flag both trailing ones.
        // With no objectData, all four are false.
        articleListCheckerboardCell.manageContentShape(uiParameters.mRootShape, GBBackgroundShapeInfo(objectData?.isFirstItem ?: false,
                objectData?.isFirstItem ?: false, objectData?.isLastItem ?: false,
                objectData?.isLastItem ?: false))
    }

    /**
     * Pairs an article with the side its thumbnail is drawn on.
     */
    class ArticleListCheckerboardDataObject(val gbArticle: GBArticle, val isThumbOnLeft: Boolean)
}
