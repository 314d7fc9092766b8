/*
 * Binds a GBArticle to a VisualCardMetaCell card. initCell sizes the card from the cell config's
 * specific width and height and hands static setup to ArticleVisualCardsFiller; refreshCell sets
 * the slideshow picture, lets a new filler write the article text, then wires the toolbar. Unlike
 * the enriched list indicator, this one reads Disqus settings from Settings by section id instead
 * of from the UI parameters, writes the resulting favorite state back onto the button itself, and
 * adds a share action.
 */
package com.obvizo.v2.core.articles.list.indicators

import android.app.Activity
import android.content.Context
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner

import com.obvizo.gbuikit.utils.Utils
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.articles.list.fillers.ArticleVisualCardsFiller
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity
import com.obvizo.v2.core.common.cell_parameters.getSectionId
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.indicators.universal.UniversalIndicator
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.common.utils.ui.observeForView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.FavoritesManager
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.data.models.content.GBArticle
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.meta.visual.VisualCardMetaCell
import com.obvizo.v2.data.Settings

class ArticleVisualCardsIndicator(cellConfigItem: GBCellConfigItem) : UniversalIndicator<GBCellConfigItem, VisualCardMetaCell.VisualCardMetaCellUIParameters, VisualCardMetaCell>(cellConfigItem) {

    override fun getViewCell(context: Context, parent: ViewGroup): VisualCardMetaCell {
        return VisualCardMetaCell(context)
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<VisualCardMetaCell>?, uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters) {
        super.initCell(gbRecyclerViewHolder, uiParameters)

        val view = gbRecyclerViewHolder?.view

        if (view != null) {

            // Set specific width/height
            val cellParams = view.layoutParams
            // Both dimensions are overwritten with the config values, so every card in this cell
            // type gets the same fixed size.
            cellParams.let {
                cellParams.width = cellConfigItem.specificWidth
                cellParams.height = cellConfigItem.specificHeight
            }

            // Fill Cell
            val fill = ArticleVisualCardsFiller(view)
            // Static setup runs once per created view; per-article content is written later in
            // refreshCell.
            fill.initCell(cellConfigItem, uiParameters, false)
        }
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<VisualCardMetaCell>?, adapter: GBBaseRecyclerAdapter<*>?, uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters, position: Int, columnPosition: Int) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)

        val view = viewHolder?.view
        // Non-article data leaves the card as the superclass left it.
        val article = objectData._gbData as? GBArticle
        if (view != null && article != null) {
            //Thumb
            view.mMediaElementView.setPictureInSlideshow(article.xLargeThumbnailByDensity, uiParameters.mDefaultBitmap)

            // Fill
            val fill = ArticleVisualCardsFiller(view)
            // A new filler wraps the same view on every refresh; it holds no state between calls,
            // so it reads only the config and UI parameters passed here.
            fill.fillCellWithInfo(cellConfigItem, uiParameters)

            val toolbar = view.mToolbar
            if (uiParameters.mShowToolbar) {
                toolbar.commentListener = {
                    if (toolbar.context is Activity) {
                        // Whether Disqus is used, and its short name, are looked up per section in
                        // Settings each time the button is tapped.
                        if (Settings.getGbsettingsSectionsDisqusenabled(getSectionId(uiParameters))) {
                            // Articles without a dedicated Disqus URL use their regular URL as the
                            // thread address.
                            val url = if (Utils.isStringValid(article.disqusUrl)) {
                                article.disqusUrl
                            } else {
                                article.url
                            }
                            DisqusCommentsActivity.startActivity(toolbar.context as Activity,
                                    getSectionId(uiParameters),
                                    Settings.getGbsettingsSectionsDisqusshortname(getSectionId(uiParameters)),
                                    url,
                                    article.title,
                                    article.disqusIdentifier)
                        } else {
                            CommentListActivity.startActivity(toolbar.context as Activity,
                                    getSectionId(uiParameters),
                                    article.commentsUrl,
                                    article.commentsPostUrl,
                                    objectData.id,
                                    article.title)
                        }
                    }
                }

                toolbar.setBookmarkListener {
                    ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.ACTIONTOOLBAR, it)
                    // A selected button means the article is currently a favorite, so the tap
                    // removes it; only additions are reported to StatsManager.
                    if (it.isSelected) {
                        DataManager.instance().deleteFavorite(article)
                    } else {
                        DataManager.instance().addFavorite(article, getSectionId(uiParameters))
                        StatsManager.getInstance().trackItemFavorite(article, getSectionId(uiParameters), article.thumbnail)
                    }
                    // After the toggle the button state is re-read from DataManager, so it shows
                    // the stored result even before the LiveData observer runs.
                    it.isSelected = DataManager.instance().isFavorite(article)
                }

                toolbar.setShareListener {
                    // Sharing needs an Activity; in any other context the tap does nothing.
                    val activity = toolbar.context as? Activity
                    if (activity != null) {
                        IntentUtils.share(activity, article.title, article.url, article.id, getSectionId(uiParameters))
                    }
                }

                // Initial favorite state; the observer below re-queries DataManager on each
                // favorites update, using the toolbar's context as the lifecycle owner.
                toolbar.setFavoriteSelected(DataManager.instance().isFavorite(article))
                FavoritesManager.getFavoriteUpdateLiveData().observeForView(toolbar, (toolbar.context as LifecycleOwner), {
                    toolbar.setFavoriteSelected(DataManager.instance().isFavorite(article))
                })

                // Shown only for a full article with comments enabled and a valid comments URL;
                // the count is passed in every case.
                val isCommentDiplayed = article.isFullVersion && article.isCommentsEnabled && Utils.isStringValid(article.commentsUrl)
                toolbar.showCommentButton(isCommentDiplayed, article.nbComments)
            }
        }
    }
}
