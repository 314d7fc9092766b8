/*
 * Binds article data to an immersive slideshow card inside a recycler list. getViewCell creates
 * the cell and initCell gives it a fixed size and a flat, undecorated background. refreshCell runs
 * on each bind: it clears the old background, starts an asynchronous image load, then fills the
 * info lines, title, avatar, author line and action toolbar from the article and the UI
 * parameters. The view tag keyed by R.id.immersive_background_url is shared between the bind and
 * the image callbacks, so only the latest bind's image is applied. The toolbar reads favorite
 * state from DataManager and listens to FavoritesManager's live data to stay in sync.
 */
package com.obvizo.v2.core.articles.list.indicators

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.Utils
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.R
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity
import com.obvizo.v2.core.common.cell_parameters.getSectionId
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.indicators.universal.UniversalIndicator
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.observeForView
import com.obvizo.v2.core.common.utils.ui.setPaddingBottom
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.FavoritesManager
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.data.models.content.GBArticle
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.meta.immersive_card.ImmersiveCardMetaCell
import com.obvizo.v2.data.Settings

/**
 * Indicator for one slideshow card, whose width and height come from the cell config item rather
 * than from measuring its content.
 */
class ArticleImmersiveCardSlideshowIndicator(cellConfigItem: GBCellConfigItem) :
    UniversalIndicator<GBCellConfigItem, ImmersiveCardMetaCell.ImmersiveCardMetaCellUIParameters, ImmersiveCardMetaCell>(
        cellConfigItem
    ) {
    /**
     * The cell is built from the context alone; its size is applied afterwards in initCell through
     * the layout params it already holds.
     */
    override fun getViewCell(context: Context, parent: ViewGroup?): ImmersiveCardMetaCell {
        return ImmersiveCardMetaCell(context)
    }

    override fun initCell(
        gbRecyclerViewHolder: GBRecyclerViewHolder<ImmersiveCardMetaCell>?,
        uiParameters: ImmersiveCardMetaCell.ImmersiveCardMetaCellUIParameters
    ) {
        super.initCell(gbRecyclerViewHolder, uiParameters)
        gbRecyclerViewHolder?.view?.let { view ->
            val layoutParams =
                view.layoutParams
            // Both sizes come straight from the config, so every card of this indicator gets the
            // same fixed dimensions.
            layoutParams.width = cellConfigItem.specificWidth
            layoutParams.height = cellConfigItem.specificHeight
            view.shouldClipOnChild = false
            // The background helper uses a sharp shape, and content background decorations are
            // turned off, so the card draws no rounded corners or extra content backdrop.
            view.mImmersiveBackgroundHelper.setShape(GBUIShape(GBUIShape.ShapeType.SHARP))
            view.disableContentBackgroundDecorations = true
        }
    }

    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<ImmersiveCardMetaCell>?,
        adapter: GBBaseRecyclerAdapter<*>?,
        uiParameters: ImmersiveCardMetaCell.ImmersiveCardMetaCellUIParameters,
        position: Int,
        columnPosition: Int
    ) {

        // Clearing the bitmap first means a recycled cell does not keep showing the previous
        // article's image while the new one loads.
        viewHolder?.view?.mImmersiveBackgroundHelper?.backgroundBitmap = null

        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)
        viewHolder?.view?.let { view ->
            val article = objectData._gbData as? GBArticle
            article?.let { article ->
                // The cell keeps the URL it waits for, so a late answer for an item it showed before is dropped
                view.setTag(R.id.immersive_background_url, article.xxLargeThumbnailByDensity)
                DataManager.instance()
                    .loadItemImageBitmap(
                        article.xxLargeThumbnailByDensity,
                        object : DataManager.OnLoadItemImageBitmapListener {
                            override fun onImageLoaded(url: String?, bitmap: Bitmap?) {
                                // A callback whose URL no longer matches the tag is ignored. For
                                // example, a cell bound to article A and then to B gets A's answer
                                // with A's URL while the tag holds B's, so B's background is left
                                // alone.
                                if (view.getTag(R.id.immersive_background_url) != url) return
                                view.mImmersiveBackgroundHelper.backgroundBitmap = bitmap
                                view.invalidate()
                            }

                            override fun onImageLoadFailed(url: String?) {
                                if (view.getTag(R.id.immersive_background_url) != url) return
                                // A failed load shows the default bitmap from the UI parameters
                                // instead of leaving the background empty.
                                view.mImmersiveBackgroundHelper.backgroundBitmap = uiParameters.mDefaultBitmap
                                view.invalidate()
                            }
                        })


                view.mInfoTop.let {
                    // The top line is shown only when it is enabled, its template is valid, and
                    // the text after tag substitution also passes Utils.isStringValid; otherwise
                    // it is GONE.
                    val atLeastOneInfoVisible = when {
                        uiParameters.mInfosTopEnabled &&
                                Utils.isStringValid(uiParameters.mInfosTopTemplate) -> {
                            val infoTemplate = article.replaceTagsInString(uiParameters.mInfosTopTemplate)
                            if (Utils.isStringValid(infoTemplate)) {
                                view.mInfoTop.text = infoTemplate
                                true
                            } else false
                        }
                        else -> false
                    }
                    view.mInfoTop.visibility = if (atLeastOneInfoVisible) View.VISIBLE else View.GONE
                }


                view.mTitleView?.let {
                    // Articles available for subscription use the overload that also takes the
                    // configured title font size.
                    if (article.isAvailableForSubscription) {
                        it.configurePremiumItem(
                            uiParameters.mTitleFont.size,
                            article.title,
                            false
                        )
                    } else {
                        it.configurePremiumItem(article.title, false)
                    }
                }

                view.mInfoBottom.let {
                    // Same rule as the top line, applied to the bottom template and its enabled
                    // flag.
                    val atLeastOneInfoVisible = when {
                        uiParameters.mInfosBottomEnabled &&
                                Utils.isStringValid(uiParameters.mInfosBottomTemplate) -> {
                            val infoTemplate = article.replaceTagsInString(uiParameters.mInfosBottomTemplate)
                            if (Utils.isStringValid(infoTemplate)) {
                                view.mInfoBottom.text = infoTemplate
                                true
                            } else false
                        }
                        else -> false
                    }
                    view.mInfoBottom.visibility =
                        if (atLeastOneInfoVisible) View.VISIBLE else View.GONE
                }

                // With mShowAuthor off the name is empty, which hides the avatar and leaves only
                // the second bottom info in the author line.
                val authorName = if (uiParameters.mShowAuthor) article.author else ""

                view.mAvatarView?.let {
                    // The avatar needs both its own flag and a valid author name; its image and
                    // initials are set only when it will be visible.
                    it.visibility = if (uiParameters.mAuthorAvatarEnabled
                        && Utils.isStringValid(authorName)
                    ) {
                        it.setAvatarUI(article.authorAvatarUrl, authorName)
                        View.VISIBLE
                    } else
                        View.GONE
                }

                val infoBottom2 =
                    if (uiParameters.mInfosBottom2Enabled && Utils.isStringValid(uiParameters.mInfosBottom2Template)) {
                        val infoTemplate =
                            article.replaceTagsInString(uiParameters.mInfosBottom2Template)
                        if (uiParameters.mInfosBottom2Enabled && Utils.isStringValid(infoTemplate)) {
                            infoTemplate
                        } else {
                            null
                        }
                    } else
                        null


                view.mAuthorNameAndInfosBottom2?.let {
                    // The line is shown when either part is valid. For example, an empty author
                    // with a null second info gives an empty string and the view is GONE.
                    if (Utils.isStringValid(authorName + (infoBottom2 ?: ""))) {
                        it.visibility = View.VISIBLE
                        it.text = UiUtils.formatAuthorAndInfosBottom2Font(
                            authorName,
                            infoBottom2 ?: "",
                            uiParameters.mAuthorFont,
                            uiParameters.mTextFont
                        )
                    } else {
                        it.visibility = View.GONE
                    }
                }

                val toolbar = view.mToolbar

                // Listeners, favorite state and the comment button are set only when the toolbar
                // is enabled.
                if (uiParameters.mShowToolbar) {
                    toolbar.setCommentListener {
                        // Starting a comments screen here needs an Activity, so a tap from any
                        // other kind of context does nothing.
                        if (toolbar.context is Activity) {
                            // The section's Disqus setting decides between the Disqus screen and
                            // the standard comment list.
                            if (Settings.getGbsettingsSectionsDisqusenabled(
                                    getSectionId(
                                        uiParameters
                                    )
                                )
                            ) {
                                val disqusUrl =
                                    if (Utils.isStringValid(article.disqusUrl)) article.disqusUrl else article.getUrl()
                                DisqusCommentsActivity.startActivity(
                                    toolbar.context as Activity,
                                    getSectionId(uiParameters),
                                    Settings.getGbsettingsSectionsDisqusshortname(
                                        getSectionId(uiParameters)
                                    ),
                                    disqusUrl,
                                    article.title,
                                    article.disqusIdentifier
                                )
                            } else {
                                // The standard list gets the article's read and post URLs and the
                                // bound object's id.
                                CommentListActivity.startActivity(
                                    toolbar.context as Activity,
                                    getSectionId(uiParameters),
                                    article.commentsUrl,
                                    article.commentsPostUrl,
                                    objectData.id,
                                    article.title
                                )
                            }
                        }
                    }

                    toolbar.setBookmarkListener {
                        ImmersiveFeedbackManager.performFeedback(
                            FeedbackConstants.FeedbackName.ACTIONTOOLBAR,
                            it
                        )
                        // The button's selected state mirrors whether the article is a favorite. A
                        // selected button removes it; an unselected one adds it under the current
                        // section and records the favorite in stats.
                        if (it.isSelected()) {
                            DataManager.instance().deleteFavorite(article)
                        } else {
                            DataManager.instance().addFavorite(article, getSectionId(uiParameters))
                            StatsManager.getInstance().trackItemFavorite(
                                article,
                                getSectionId(uiParameters),
                                article.thumbnail
                            )
                        }
                    }


                    // The initial state is read directly, then any favorite update re-reads it.
                    // The cast requires the toolbar's context to be a LifecycleOwner, or it throws
                    // ClassCastException.
                    toolbar.setFavoriteSelected(DataManager.instance().isFavorite(article))
                    FavoritesManager.getFavoriteUpdateLiveData().observeForView(
                        toolbar, toolbar.context as LifecycleOwner
                    ) {
                        toolbar.setFavoriteSelected(
                            DataManager.instance().isFavorite(
                                article
                            )
                        )
                    }

                    // The comment button, with the article's comment count, appears only for
                    // full-version articles that have comments enabled and a valid comments URL.
                    toolbar.showCommentButton(
                        article.isFullVersion && article.isCommentsEnabled
                                && Utils.isStringValid(article.commentsUrl),
                        article.nbComments
                    )
                }

                // With more than one item in the adapter the content gets bottomExtraPadding,
                // otherwise contentPadding; a null adapter counts as zero items. For example,
                // three slides use the extra padding and a single slide uses the normal one.
                view.cellContent?.setPaddingBottom(
                    if ((adapter?.itemCount ?: 0) > 1) uiParameters.bottomExtraPadding
                    else uiParameters.contentPadding
                )
            }
        }
    }
}
