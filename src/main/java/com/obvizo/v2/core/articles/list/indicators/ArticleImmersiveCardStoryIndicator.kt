/*
 * Binds a GBArticle to an immersive story card in a recycler list. initCell sizes the card from
 * the cell config and sets its bottom padding from the pager alignment. refreshCell clears the
 * card's background bitmap, starts an asynchronous load of the extra-large thumbnail, and fills
 * the top infos, title, bottom infos, avatar and the combined author line, hiding each part whose
 * text is empty. When the toolbar is enabled it also wires the comment action (Disqus or standard
 * comments, chosen per section) and a bookmark toggle that stays in sync with favorite updates.
 */
package com.obvizo.v2.core.articles.list.indicators

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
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
import com.obvizo.v2.core.meta.immersive_card.ImmersiveCardMetaCell.ImmersiveCardMetaCellUIParameters
import com.obvizo.v2.core.meta.immersive_card.ImmersiveCardStoryCell
import com.obvizo.v2.data.Settings

/**
 * Indicator pairing ImmersiveCardMetaCellUIParameters with an ImmersiveCardStoryCell view; the
 * article is read from objectData at refresh time.
 */
class ArticleImmersiveCardStoryIndicator(cellConfigItem: GBCellConfigItem) : UniversalIndicator<GBCellConfigItem, ImmersiveCardMetaCellUIParameters, ImmersiveCardStoryCell>(cellConfigItem) {
    override fun getViewCell(context: Context, viewGroup: ViewGroup?): ImmersiveCardStoryCell {
        return ImmersiveCardStoryCell(context)
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<ImmersiveCardStoryCell>?, uiParameters: ImmersiveCardMetaCellUIParameters) {
        super.initCell(gbRecyclerViewHolder, uiParameters)
        val immersiveCardStoryCell = gbRecyclerViewHolder?.view ?: return

        //On configure la taille de la cell
        val layoutParams = immersiveCardStoryCell.layoutParams
        // The size comes from the cell config item, not from the UI parameters, so every card of
        // this config gets the same fixed dimensions.
        layoutParams.width = cellConfigItem.specificWidth
        layoutParams.height = cellConfigItem.specificHeight

        //On manage le padding pour les cells std du layout
        val isSingleItem = cellConfigItem.isFirstItem && cellConfigItem.isLastItem
        // Bottom padding is contentPadding, plus contentSpacing only for horizontal layouts with
        // several items. With contentPadding 16 and contentSpacing 8, a horizontal multi-item
        // pager gets 24, while pagerAlign "top" or a single item gets 16.
        val isVerticalLayout = uiParameters.pagerAlign == "top"
        immersiveCardStoryCell.cellContent
                .setPaddingBottom(uiParameters.contentPadding
                        + when {
                            isVerticalLayout || isSingleItem -> {
                                0
                            }
                            else -> {
                                uiParameters.contentSpacing
                            }
                        })
    }

    override fun refreshCell(gbRecyclerViewHolder: GBRecyclerViewHolder<ImmersiveCardStoryCell>?, adapter: GBBaseRecyclerAdapter<*>?, uiParameters: ImmersiveCardMetaCellUIParameters, position: Int, columnPosition: Int) {

        /*
         * On reset le bitmap de fond de la cell avant le refresh
         */
        gbRecyclerViewHolder?.view?.mImmersiveBackgroundHelper?.backgroundBitmap = null

        super.refreshCell(gbRecyclerViewHolder, adapter, uiParameters, position, columnPosition)

        val immersiveCardStoryCell = gbRecyclerViewHolder?.view ?: return

        // Only GBArticle data is rendered; any other payload returns here and leaves the views as
        // they were.
        val gbArticle = objectData?._gbData as? GBArticle ?: return

        //Thumbnail
        val thumbnailUrl = gbArticle.getXLargeThumbnailByDensity()
        val imageCallback = ImmersiveCardStoryImageCallback(immersiveCardStoryCell, uiParameters)
        // The thumbnail URL is stored on the view before the load request is issued, so it is
        // already in place when the image callback runs.
        immersiveCardStoryCell.setTag(R.id.immersive_background_url, thumbnailUrl)
        DataManager.instance().loadItemImageBitmap(thumbnailUrl, imageCallback)

        //Click listener
        immersiveCardStoryCell.setOnClickListener(null)
        // The card itself gets no click listener; only the overlay view receives the config item's
        // listener.
        immersiveCardStoryCell.clickOverlayView.setOnClickListener(cellConfigItem.clickListener)

        //Top infos
        val infoTop = immersiveCardStoryCell.mInfoTop
        var isInfoTopDisplayed = false
        // Top infos are shown only when enabled, the template is valid and the article's tag
        // substitution yields a valid string; in every other case the view is GONE.
        if (uiParameters.mInfosTopEnabled) {
            if (Utils.isStringValid(uiParameters.mInfosTopTemplate)) {
                val infoString = gbArticle.replaceTagsInString(uiParameters.mInfosTopTemplate)
                if (Utils.isStringValid(infoString)) {
                    immersiveCardStoryCell.mInfoTop.text = infoString
                    isInfoTopDisplayed = true
                }
            }
        }
        infoTop.visibility = if (isInfoTopDisplayed) View.VISIBLE else View.GONE

        //Title
        immersiveCardStoryCell.mTitleView.let {
            // Subscription articles pass the title font size along with the title; other articles
            // pass the title alone.
            if (gbArticle.isAvailableForSubscription) {
                it.configurePremiumItem(uiParameters.mTitleFont.size, gbArticle.title, false)
            } else {
                it.configurePremiumItem(gbArticle.title, false)
            }
        }

        //Bottom infos
        var isInfoBottomDisplayed = false
        if (uiParameters.mInfosBottomEnabled) {
            if (Utils.isStringValid(uiParameters.mInfosBottomTemplate)) {
                val infoString = gbArticle.replaceTagsInString(uiParameters.mInfosBottomTemplate)
                if (Utils.isStringValid(infoString)) {
                    immersiveCardStoryCell.mInfoBottom.text = infoString
                    isInfoBottomDisplayed = true
                }
            }
        }
        immersiveCardStoryCell.mInfoBottom.visibility = if (isInfoBottomDisplayed) View.VISIBLE else View.GONE


        //AuthorName String
        val authorNameString = if (uiParameters.mShowAuthor) gbArticle.author else ""

        //Avatar
        var isAuthorAvatarDisplayed = false
        val avatarView = immersiveCardStoryCell.mAvatarView
        if (uiParameters.mAuthorAvatarEnabled && Utils.isStringValid(authorNameString)) {
            avatarView.setAvatarUI(gbArticle.authorAvatarUrl, authorNameString)
            isAuthorAvatarDisplayed = true
        }
        avatarView.visibility = if (isAuthorAvatarDisplayed) View.VISIBLE else View.GONE

        //Infos Bottom 2
        var infosBottom2String = ""
        // The bottom-2 text stays empty unless it is enabled, its template is valid and the
        // substituted result is valid.
        if (uiParameters.mInfosBottom2Enabled) {
            if (Utils.isStringValid(uiParameters.mInfosBottom2Template)) {
                val bottom2Str: String? = gbArticle.replaceTagsInString(uiParameters.mInfosBottom2Template)
                if (uiParameters.mInfosBottom2Enabled) {
                    if (Utils.isStringValid(bottom2Str)) {
                        infosBottom2String = bottom2Str!!
                    }
                }
            }
        }

        val infosAuthotBottom2 = immersiveCardStoryCell.mAuthorNameAndInfosBottom2
        // The two parts are concatenated only to test whether either has text. With author "" and
        // infos "3 min", the check passes and the line shows just the infos.
        if (Utils.isStringValid(authorNameString + infosBottom2String)) {
            infosAuthotBottom2.visibility = View.VISIBLE
            infosAuthotBottom2.text = UiUtils.formatAuthorAndInfosBottom2Font(authorNameString, infosBottom2String, uiParameters.mAuthorFont, uiParameters.mTextFont)
        } else infosAuthotBottom2.visibility = View.GONE

        // Toolbar management
        immersiveCardStoryCell.mToolbar.let { toolbar ->
            if (uiParameters.mShowToolbar) {
                // Comments open only when the toolbar's context is an Activity; otherwise a tap
                // does nothing.
                toolbar.setCommentListener {
                    if (toolbar.context is Activity) {
                        val sectionId = getSectionId(uiParameters)

                        // Disqus is chosen per section. Its URL falls back to the article URL when
                        // disqusUrl is not a valid string.
                        if (Settings.getGbsettingsSectionsDisqusenabled(sectionId)) {
                            //Disqus
                            var url = gbArticle.disqusUrl
                            if (!Utils.isStringValid(url)) {
                                url = gbArticle.url
                            }
                            DisqusCommentsActivity.startActivity(toolbar.context as Activity, sectionId, Settings.getGbsettingsSectionsDisqusshortname(sectionId),
                                    url, gbArticle.title, gbArticle.disqusIdentifier)
                        } else {
                            //Standard comment
                            val commentUrl = gbArticle.commentsUrl
                            val postUrl = gbArticle.commentsPostUrl
                            CommentListActivity.startActivity(toolbar.context as Activity, sectionId,
                                    commentUrl, postUrl, this.objectData.id, gbArticle.title)
                        }
                    }
                }

                // The selected state mirrors the current favorite state: a selected button removes
                // the favorite, and an unselected one adds it and records a favorite stat for the
                // section.
                toolbar.setBookmarkListener { view: View ->
                    ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.ACTIONTOOLBAR, view)

                    //When clicked on favorite, the view is not selected.
                    if (view.isSelected) {
                        DataManager.instance().deleteFavorite(gbArticle)
                    } else {
                        DataManager.instance().addFavorite(gbArticle, getSectionId(uiParameters))
                        StatsManager.getInstance().trackItemFavorite(gbArticle, getSectionId(uiParameters), gbArticle.thumbnail)
                    }
                }
                // Sets the initial state from the stored favorites, since the observer below only
                // reacts to later updates.
                toolbar.setFavoriteSelected(DataManager.instance().isFavorite(gbArticle))

                // The toolbar's context must be a LifecycleOwner or this cast throws. Each
                // favorite update re-reads the state for this article, so changes made elsewhere
                // reach the button.
                FavoritesManager.getFavoriteUpdateLiveData().observeForView(toolbar, toolbar.context as LifecycleOwner) {
                    toolbar.setFavoriteSelected(DataManager.instance().isFavorite(gbArticle))
                }

                // on active le comment button si l'article n'est pas teaser et que les commentaires sont actifs et que le url des commentaires est valide
                val displayCommentButton = gbArticle.isFullVersion
                        && gbArticle.isCommentsEnabled
                        && Utils.isStringValid(gbArticle.commentsUrl)
                // The button needs a full (non-teaser) article, comments enabled and a valid
                // comments URL. The comment count is passed either way.
                toolbar.showCommentButton(displayCommentButton, gbArticle.nbComments)
            }
        }
    }
}
