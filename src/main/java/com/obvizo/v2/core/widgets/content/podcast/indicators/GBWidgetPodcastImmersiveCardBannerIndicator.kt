/*
 * Binds one podcast sound item to an immersive card-banner cell in a recycler list. The indicator
 * supplies the cell view and UI parameters built from the item's parent group section id and group
 * id. refreshCell then fills the cell from the item's sound: title, duration, background image,
 * optional templated info lines, author, toolbar actions and horizontal spacing. It also registers
 * observers on shared live data for favorites, player state and playback position, so the cell
 * keeps changing after the bind. Those observers cast the view's context to LifecycleOwner, so the
 * cell must live in a context that is one.
 */
package com.obvizo.v2.core.widgets.content.podcast.indicators

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.common.music.PlayerState
import com.obvizo.v2.core.common.music.PlayerStatus
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.observeForView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.FavoritesManager
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetBaseIndicator
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastImmersiveCardBannerCell
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastImmersiveCardBannerCell.WPodcastImmersiveCardBannerCellUIParameters
import com.obvizo.v2.data.Settings

class GBWidgetPodcastImmersiveCardBannerIndicator(gbItem: GBWidgetItem) : WidgetBaseIndicator(gbItem) {
    /**
     * Narrows the base object data to GBWidgetPodcast, and any other type throws
     * ClassCastException. Every objectData access below goes through this cast.
     */
    override fun getObjectData(): GBWidgetPodcast {
        return super.getObjectData() as GBWidgetPodcast
    }

    /**
     * The parent is not used; the cell is built from the context alone.
     */
    override fun getViewCell(context: Context, parent: ViewGroup): WPodcastImmersiveCardBannerCell {
        return WPodcastImmersiveCardBannerCell(context)
    }

    /**
     * The sectionId argument is ignored; the parameters come from the item's own
     * parentGroupSectionId and groupId.
     */
    override fun getUIParameters(sectionId: String): CommonListCellBaseUIParameters {
        return WPodcastImmersiveCardBannerCellUIParameters().generateWidgetParameters(objectData.parentGroupSectionId, objectData.groupId)
    }

    /**
     * Assumes the holder's itemView was made by getViewCell and the parameters by getUIParameters;
     * a mismatch in either fails the cast.
     */
    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<View>, uiParameters: CommonListCellBaseUIParameters) {
        (gbRecyclerViewHolder.itemView as WPodcastImmersiveCardBannerCell).initUI(uiParameters as WPodcastImmersiveCardBannerCellUIParameters)
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<*>, adapter: GBBaseRecyclerAdapter<*>, uiParameters: CommonListCellBaseUIParameters, position: Int, columnPosition: Int) {
        // The base refresh runs first, so the podcast-specific binding below is applied on top of
        // it.
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)
        val cell = viewHolder.view as WPodcastImmersiveCardBannerCell
        val parameters = uiParameters as WPodcastImmersiveCardBannerCellUIParameters
        val sound = objectData.gbSound
        // Subscription items also pass the title font size; other items pass only the title.
        if (sound.isAvailableForSubscription) {
            cell.mTitleView.configurePremiumItem(uiParameters.mTitleFont.size, sound.title)
        } else {
            cell.mTitleView.configurePremiumItem(sound.title)
        }
        // When the duration string is null the container is hidden. Otherwise the position
        // observer further down may replace this text with a formatted time.
        val showBottom = Utils.isStringNonNull(sound.duration)
        if (showBottom) {
            cell.mDurationContainer.visibility = View.VISIBLE
            cell.mDuration.text = sound.duration
        } else {
            cell.mDurationContainer.visibility = View.GONE
        }

        GBImageLoader.init().url(sound.xLargeThumbnailByDensity).displayInto(cell.mBackgroundImageView)
                .defaultBitmap(uiParameters.mDefaultBitmap).useCache().noResize().loadImage()
        val infosTopView = cell.mInfosTopView
        // The top line shows only if it is enabled, its template is valid and the tag replacement
        // yields valid text. For example, an enabled template whose replacement comes out invalid
        // leaves the view GONE.
        val hasInfosTop = (parameters.mInfosTopEnabled && Utils.isStringValid(parameters.mInfosTopTemplate))
        var infosTopStr: String? = null
        if (hasInfosTop) {
            infosTopStr = sound.replaceTagsInString(parameters.mInfosTopTemplate)
        }
        val hasInfosTopContent = infosTopStr != null && Utils.isStringValid(infosTopStr)
        if (hasInfosTopContent) {
            cell.mInfosTopView.text = infosTopStr
        }
        // Both branches set visibility explicitly, because a reused view would otherwise keep the
        // previous item's state. The text is left unchanged when the line is hidden.
        infosTopView.setVisibility(if (hasInfosTopContent) View.VISIBLE else View.GONE)
        val titleView = cell.mTitleView
        if (sound.isAvailableForSubscription) {
            titleView.configurePremiumItem(uiParameters.mTitleFont.size, sound.title, false)
        } else {
            titleView.configurePremiumItem(sound.title, false)
        }
        val infosBottom1View = cell.mInfosBottom1View
        // Follows the same three-step rule as the top line: enabled flag, valid template, valid
        // replaced text.
        val hasInfosBottom1 = (parameters.mInfosBottom1Enabled && Utils.isStringValid(parameters.mInfosBottom1Template))
        var infosBottom1Str: String? = null
        if (hasInfosBottom1) {
            infosBottom1Str = sound.replaceTagsInString(parameters.mInfosBottom1Template)
        }
        val hasInfosBottom1Content = infosBottom1Str != null && Utils.isStringValid(infosBottom1Str)
        if (hasInfosBottom1Content) {
            cell.mInfosBottom1View.text = infosBottom1Str
        }
        infosBottom1View.setVisibility(if (hasInfosBottom1Content) View.VISIBLE else View.GONE)
        // authorStr stays empty when mShowAuthor is false. That also hides the avatar, because
        // hasAuthorAvatar requires a valid authorStr.
        var authorStr = ""
        if (parameters.mShowAuthor) {
            authorStr = sound.getAuthor()
        }
        val authorAvatarView = cell.mAuthorAvatarView
        val hasAuthorAvatar = parameters.mAuthorAvatarEnabled && Utils.isStringValid(authorStr)
        if (hasAuthorAvatar) {
            authorAvatarView.setAvatarUI(sound.authorAvatarUrl, authorStr)
        }
        authorAvatarView.setVisibility(if (hasAuthorAvatar) View.VISIBLE else View.GONE)
        // Invalid replacement text falls back to an empty string, so the check at the combined
        // view depends only on what is really shown. If the author is hidden and the template
        // yields invalid text, the concatenation is empty and the view is GONE.
        var infosBottom2Str = ""
        val hasInfosBottom2 = (parameters.mInfosBottom2Enabled && Utils.isStringValid(parameters.mInfosBottom2Template))
        if (hasInfosBottom2) {
            infosBottom2Str = sound.replaceTagsInString(parameters.mInfosBottom2Template)
            if (parameters.mInfosBottom2Enabled && !Utils.isStringValid(infosBottom2Str)) {
                infosBottom2Str = ""
            }
        }
        val authorNameAndInfosBottom2View = cell.mAuthorNameAndInfosBottom2View
        if (Utils.isStringValid(authorStr + infosBottom2Str)) {
            authorNameAndInfosBottom2View.setVisibility(View.VISIBLE)
            authorNameAndInfosBottom2View.text = UiUtils.formatAuthorAndInfosBottom2Font(authorStr, infosBottom2Str,
                    parameters.mAuthorFont, uiParameters.mTextFont)
        } else {
            authorNameAndInfosBottom2View.visibility = View.GONE
        }

        // Remplissage de la vue Bottom de la cellule
        val toolbarView = cell.mToolbarView
        // Toolbar listeners and the favorite state are set only when the toolbar is enabled;
        // otherwise this block is skipped entirely.
        if (parameters.mShowToolbar) {
            // Ajout du Listener
            toolbarView.setCommentListener { v: View ->
                if (toolbarView.context is Activity) {
                    // A per-section setting picks the Disqus screen over the standard comment
                    // list.
                    if (Settings.getGbsettingsSectionsDisqusenabled(uiParameters.mSectionId)) {
                        // Fall back to the item URL when no Disqus URL is set
                        var disqusIdentifier = sound.disqusUrl
                        if (!Utils.isStringValid(disqusIdentifier)) disqusIdentifier = sound.url
                        DisqusCommentsActivity.startActivity(toolbarView.context as Activity,
                                uiParameters.mSectionId, Settings.getGbsettingsSectionsDisqusshortname(uiParameters.mSectionId),
                                disqusIdentifier, sound.title, sound.disqusIdentifier)
                    } else {
                        CommentListActivity.startActivity(toolbarView.context as Activity, uiParameters.mSectionId,
                                sound.commentsUrl, sound.commentsPostUrl, objectData.id, sound.title)
                    }
                }
            }
            toolbarView.setBookmarkListener { v: View ->
                ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.ACTIONTOOLBAR, v)
                // The selected state stands for "already a favorite", so a click toggles it.
                // Selected removes the favorite; unselected adds it and records a favorite stat
                // with the thumbnail. The button state itself is not set here; the favorites
                // observer below re-reads it.
                if (v.isSelected) {
                    DataManager.instance().deleteFavorite(sound)
                } else {
                    DataManager.instance().addFavorite(sound, uiParameters.mSectionId)
                    StatsManager.getInstance().trackItemFavorite(sound, uiParameters.mSectionId, sound.getThumbnail())
                }
            }

            // Init the favorite status of the current cell
            toolbarView.isFavoriteSelected = DataManager.instance().isFavorite(sound)
            // The observer ignores the update payload and queries DataManager again, so any
            // favorite change anywhere refreshes this button.
            FavoritesManager.favoriteUpdateLiveData.observeForView(toolbarView, toolbarView.context as LifecycleOwner, { favoriteUpdate: FavoritesManager.FavoriteUpdate? -> toolbarView.isFavoriteSelected = DataManager.instance().isFavorite(sound) })
            // Affichage du bouton commentaire
            toolbarView.showCommentButton(sound.isFullVersion && sound.isCommentsEnabled && Utils.isStringValid(sound.commentsUrl), sound.getNbcomments())
        }
        // Only full-version sounds start playback from the duration area, playing the item's
        // playlist from this item's id. Otherwise the listener is cleared so that a reused view
        // keeps no stale action.
        if (objectData.gbSound.isFullVersion) {
            cell.mDurationContainer.setOnClickListener { v: View? ->
                ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.CONTROLPLAYER, v)
                GBSoundPlayerManager.playPlaylist(objectData.parentGroupSectionId, uiParameters.mWidgetId,
                        objectData.playlist, objectData.id, false)
            }
        } else {
            cell.mDurationContainer.setOnClickListener(null)
        }
        // The sound control is enabled by the same full-version flag that gates the play click
        // above.
        cell.setSoundControlEnabled(sound.isFullVersion())
        // This cast requires the cell's context to be a LifecycleOwner, otherwise a
        // ClassCastException is thrown. Each refresh replaces the cell's earlier observer.
        GBSoundPlayerManager.playerStateLiveData.observeForView(cell, cell.context as LifecycleOwner, { playerState: PlayerState ->
            if (playerState.playingSoundId == objectData.id) {
                cell.updateSoundControlIcon(playerState.status)
            } else {
                cell.updateSoundControlIcon(PlayerStatus.STOPPED)
            }
        })
        // Shows remaining time as the playing sound's duration minus the position. For example, a
        // duration of 300000 at position 120000 displays 180000.
        GBSoundPlayerManager.currentSoundPositionMillis.observeForView(cell, cell.context as LifecycleOwner, { positionMillis: Long ->
            val playingSound = GBSoundPlayerManager.currentSoundPlaying
            var durationRemainingMillis: Long? = null
            // With nothing playing the remainder stays null, and the full length from
            // getLengthMillis is shown.
            if (playingSound != null) {
                durationRemainingMillis = playingSound.duration - positionMillis * 1000 / 1000
            }
            if (durationRemainingMillis != null) {
                if (playingSound!!.id == objectData.id) {
                    // Even for this item, a LOADING status or a negative remainder falls back to
                    // the full length, so no bogus countdown is shown.
                    if (GBSoundPlayerManager.playerStateLiveData.value?.status != PlayerStatus.LOADING && durationRemainingMillis >= 0) {
                        cell.mDuration.text = Utils.convertMillisToDuration(durationRemainingMillis)
                    } else {
                        cell.mDuration.text = Utils.convertMillisToDuration(sound.getLengthMillis())
                    }
                } else {
                    cell.mDuration.text = Utils.convertMillisToDuration(sound.getLengthMillis())
                }
            } else {
                cell.mDuration.text = Utils.convertMillisToDuration(sound.getLengthMillis())
            }
        }) // Visible if at least one of the views is visible

        // This must run after the avatar, author line and toolbar are configured, since it reads
        // their final visibility. The container is hidden when none of them shows anything.
        cell.mBottomContainer.setVisibility(if (cell.mAuthorAvatarView.visibility == View.VISIBLE || cell.mAuthorNameAndInfosBottom2View.visibility == View.VISIBLE || parameters.mShowToolbar && cell.mToolbarView.hasItemsShown()) View.VISIBLE else View.GONE)
        // Each side gets half the spacing, so two neighbouring cells add up to the full gap. With
        // spacing 16 each side gets 8, and with 15 integer division gives 7. Zero or negative
        // spacing gives no padding. The first item has no left padding and the last has no right
        // padding.
        val cellSpacingPx = if (parameters.cellSpacing > 0) parameters.cellSpacing / 2 else 0
        cell.setPadding(if (objectData.isFirstItem) 0 else cellSpacingPx,
                0,
                if (objectData.isLastItem) 0 else cellSpacingPx,
                0)
    }
}
