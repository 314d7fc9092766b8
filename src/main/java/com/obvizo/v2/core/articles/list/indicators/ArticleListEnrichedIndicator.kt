/*
 * Binds a GBArticle to an EnrichedMetaCell list row: each refresh fills the thumbnail, title, two
 * info lines, a combined author line, the avatar and an action toolbar from the article and the UI
 * parameters. Every text section uses the same pattern: a local flag starts false, becomes true
 * only when the section is enabled and yields text, and then picks VISIBLE or GONE, so a recycled
 * row hides sections this article cannot fill. The toolbar opens comments through Disqus or the
 * standard list, toggles bookmarks through DataManager, and re-reads favorite state whenever
 * FavoritesManager's LiveData reports an update.
 */
package com.obvizo.v2.core.articles.list.indicators

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity
import com.obvizo.v2.core.common.cell_parameters.getSectionId
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.indicators.universal.UniversalIndicator
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.observeForView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.FavoritesManager
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.images.ImageFileListener
import com.obvizo.v2.core.data.images.models.GBImageResponse
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.data.models.content.GBArticle
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.meta.enriched.EnrichedMetaCell

class ArticleListEnrichedIndicator(cellConfigItem: GBCellConfigItem) : UniversalIndicator<GBCellConfigItem, EnrichedMetaCell.EnrichedMetaCellUIParameters, EnrichedMetaCell>(cellConfigItem) {

    override fun getViewCell(context: Context, parent: ViewGroup?): EnrichedMetaCell {
        return EnrichedMetaCell(context)
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<EnrichedMetaCell>?, adapter: GBBaseRecyclerAdapter<*>?, uiParameters: EnrichedMetaCell.EnrichedMetaCellUIParameters, position: Int, columnPosition: Int) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)

        val view = viewHolder?.view
        // Only GBArticle data is bound; any other payload, or a missing view, leaves the cell
        // exactly as the superclass left it.
        val article = objectData._gbData as? GBArticle
        if (view != null && article != null) {

            //Thumb
            if (uiParameters.mShowThumb) {
                // The media view is made visible before loading starts and hidden again by the
                // failure callback, so a broken URL collapses the thumbnail area instead of
                // leaving a blank box.
                if (Utils.isStringValid(article.largeThumbnailByDensity)) {
                    view.updateMediaViewVisibility(true)
                    GBImageLoader.init().url(article.largeThumbnailByDensity).displayInto(view.getVisibleThumb()).addImagePlugin(FadeDisplayImagePlugin()).useCache().noResize().listener(object : ImageFileListener {
                        override fun onImageFileLoadStarted() {}
                        override fun onImageFileLoadSuccess(response: GBImageResponse) {}
                        override fun onImageFileLoadFailed(response: GBImageResponse) {
                            view.updateMediaViewVisibility(false)
                        }
                    }).loadImage()
                } else {
                    // No usable URL hides the media view; when mShowThumb is false its visibility
                    // is not touched at all.
                    view.updateMediaViewVisibility(false)
                }
            }

            //TitleView
            var shown = false
            val titleView = view.mTitleView
            if (Utils.isStringNonNull(article.title)) {
                // Subscription articles get the premium configuration with the title font size;
                // others get the title-only overload.
                if (article.isAvailableForSubscription) {
                    titleView.configurePremiumItem(uiParameters.mTitleFont.size, article.title)
                } else {
                    titleView.configurePremiumItem(article.title)
                }
                shown = true
            }
            titleView.visibility = if (shown) View.VISIBLE else View.GONE

            //InfoTop
            shown = false
            val infosTopText = uiParameters.mInfosTopTemplate
            val infoTop = view.mInfoTop
            if (uiParameters.mShowInfosTop && Utils.isStringValid(infosTopText)) {
                // Tags in the template are replaced with article values; if the result is not a
                // valid string the line stays hidden even though a template exists.
                val text = article.replaceTagsInString(infosTopText)
                if (Utils.isStringValid(text)) {
                    infoTop.text = text
                    shown = true
                }
            }
            infoTop.visibility = if (shown) View.VISIBLE else View.GONE

            //InfoBottom
            shown = false
            val infosBottomText = uiParameters.mInfosBottomTemplate
            val infoBottom = view.mInfoBottom
            if (uiParameters.mShowInfosBottom && Utils.isStringValid(infosBottomText)) {
                val text = article.replaceTagsInString(infosBottomText)
                if (Utils.isStringValid(text)) {
                    infoBottom.text = text
                    shown = true
                }
            }
            infoBottom.visibility = if (shown) View.VISIBLE else View.GONE

            //Author & InfoBottom2
            shown = false
            val infosBottom2Text = uiParameters.mInfosBottom2Template
            // Disabled parts become empty strings so both can be tested with one concatenation
            // below; for example, author "Ann" with the template disabled gives "Ann" and the line
            // is shown, while both parts empty give "" and it is hidden.
            val formattedInfosBottom2Text = if (uiParameters.mShowInfosBottom2 && Utils.isStringValid(infosBottom2Text)) article.replaceTagsInString(infosBottom2Text) else ""
            val authorText = if (uiParameters.mShowAuthor) article.author else ""
            val authorAndInfosBottom2 = view.mAuthorNameAndInfosBottom2
            if (Utils.isStringValid("$authorText$formattedInfosBottom2Text")) {
                authorAndInfosBottom2.text = UiUtils.formatAuthorAndInfosBottom2Font(authorText, formattedInfosBottom2Text, uiParameters.mAuthorFont, uiParameters.mTextFont)
                shown = true
            }
            authorAndInfosBottom2.visibility = if (shown) View.VISIBLE else View.GONE

            //Avatar
            shown = false
            val avatarView = view.mAvatarView
            // Uses authorText, which is already empty when mShowAuthor is false, so an article
            // without an author never shows an avatar.
            if (uiParameters.mShowAuthor && uiParameters.mAuthorAvatarEnabled && Utils.isStringValid(authorText)) {
                avatarView.setAvatarUI(article.authorAvatarUrl, authorText)
                shown = true
            }
            avatarView.visibility = if (shown) View.VISIBLE else View.GONE

            //Toolbar
            val toolbar = view.mToolbar
            if (uiParameters.mShowToolbar) {
                // The handler does nothing unless the toolbar sits in an Activity, because both
                // comment screens are started from one.
                toolbar.commentListener = {
                    if (toolbar.context is Activity) {
                        // Comparing with true treats a null flag as disabled, which falls through
                        // to the standard comment list.
                        if (uiParameters.mDisqusEnabled == true) {
                            // Articles without a dedicated Disqus URL use their regular URL as the
                            // thread address.
                            val url = if (Utils.isStringValid(article.disqusUrl)) {
                                article.disqusUrl
                            } else {
                                article.url
                            }
                            DisqusCommentsActivity.startActivity(toolbar.context as Activity,
                                    getSectionId(uiParameters),
                                    uiParameters.mDisqusShortName,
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
                    // isSelected is read before any change, so a selected button means the article
                    // is currently a favorite and the tap removes it; only additions are reported
                    // to StatsManager.
                    if (it.isSelected) {
                        DataManager.instance().deleteFavorite(article)
                    } else {
                        DataManager.instance().addFavorite(article, getSectionId(uiParameters))
                        StatsManager.getInstance().trackItemFavorite(article, getSectionId(uiParameters), article.thumbnail)
                    }
                }

                // Sets the initial state immediately; the observer below re-queries DataManager on
                // each favorites update, using the toolbar's context as the lifecycle owner.
                toolbar.setFavoriteSelected(DataManager.instance().isFavorite(article))
                FavoritesManager.getFavoriteUpdateLiveData().observeForView(toolbar, (toolbar.context as LifecycleOwner), {
                    toolbar.setFavoriteSelected(DataManager.instance().isFavorite(article))
                })

                // The comment button needs all three conditions: a full article, comments enabled
                // and a valid comments URL; the comment count is passed in every case.
                val isCommentDiplayed = article.isFullVersion && article.isCommentsEnabled && Utils.isStringValid(article.commentsUrl)
                toolbar.showCommentButton(isCommentDiplayed, article.nbComments)
            }
        }
    }
}
