/*
 * Binds a sound playlist item into an EnrichedMetaCell row and wires it to the shared favorites
 * and sound-player state. refreshCell sets the thumbnail, title, info lines and toolbar from the
 * item's sound and the UI parameters. It then sets up the player view and observes player status
 * and position so that the row shows a play icon and a time. Favorite changes, player status and
 * elapsed time arrive through LiveData observers tied to the cell's context as LifecycleOwner.
 * Playback starts through GBSoundPlayerManager with the item's whole playlist.
 */
package com.obvizo.v2.core.sounds.list.indicators

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity
import com.obvizo.v2.core.common.cell_parameters.getSectionId
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.indicators.universal.UniversalIndicator
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.common.music.PlayerStatus
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.observeForView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.FavoritesManager
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.images.ImageFileListener
import com.obvizo.v2.core.data.images.models.GBImageResponse
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.meta.enriched.EnrichedMetaCell
import unnamed.GBSoundPlaylistData

class SoundListEnrichedIndicator(
        cellConfigItem: GBCellConfigItem
) : UniversalIndicator<GBCellConfigItem, EnrichedMetaCell.EnrichedMetaCellUIParameters, EnrichedMetaCell>(cellConfigItem) {

    /**
     * Returns a new, empty cell; every item-specific value is applied later in refreshCell.
     */
    override fun getViewCell(context: Context, parent: ViewGroup?): EnrichedMetaCell {
        return EnrichedMetaCell(context)
    }

    /**
     * This rebinds a recycled cell to the current item, so each branch sets or clears its view
     * instead of keeping the previous item's state. Casting context to LifecycleOwner throws if
     * the cell's context is not one. Each call replaces the cell's observers on that owner.
     */
    override fun refreshCell(viewHolder: GBRecyclerViewHolder<EnrichedMetaCell>?, adapter: GBBaseRecyclerAdapter<*>?, uiParameters: EnrichedMetaCell.EnrichedMetaCellUIParameters, position: Int, columnPosition: Int) {
        // The base binding runs first, so the sound-specific settings below take precedence over
        // anything it set on the same views.
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)

        val cell = viewHolder?.view ?: return
        // When the holder has no view or the item data is not a GBSoundPlaylistData, the method
        // returns and none of the views below are updated.
        val sound = objectData._gbData as? GBSoundPlaylistData ?: return

        // Thumbnail
        if (uiParameters.mShowThumb) {
            // When mShowThumb is false, this block does not run and the media view's visibility is
            // left as it was.
            if (Utils.isStringValid(sound.sound.largeThumbnailByDensity)) {
                cell.updateMediaViewVisibility(true)

                // Start and success callbacks do nothing, so the media view stays visible from the
                // call above; only a failed load hides it again.
                GBImageLoader.init()
                        .url(sound.sound.largeThumbnailByDensity)
                        .displayInto(cell.getVisibleThumb())
                        .addImagePlugin(FadeDisplayImagePlugin())
                        .useCache()
                        .noResize()
                        .listener(object : ImageFileListener {
                            override fun onImageFileLoadStarted() {
                                // Nothing to do
                            }

                            override fun onImageFileLoadSuccess(response: GBImageResponse) {
                                // Nothing to do
                            }

                            override fun onImageFileLoadFailed(response: GBImageResponse) {
                                cell.updateMediaViewVisibility(false)
                            }

                        })
                        .loadImage()
            } else {
                cell.updateMediaViewVisibility(false)
            }
        }

        // Titles
        cell.mTitleView.run {
            if (Utils.isStringNonNull(sound.sound.title)) {
                // Items available for subscription use the overload that also takes the title font
                // size; other items pass only the title.
                if (sound.sound.isAvailableForSubscription) {
                    configurePremiumItem(uiParameters.mTitleFont.size, sound.sound.title)
                } else {
                    configurePremiumItem(sound.sound.title)
                }

                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

        // Infos top
        cell.mInfoTop.run {
            val infosTopTemplate = uiParameters.mInfosTopTemplate
            var infoTopString: String? = null
            // The also block stores the expanded template while the condition is checked, so
            // replaceTagsInString runs only once. Because && short-circuits, it is not called at
            // all when the flag is off or the template is invalid. Example: a valid template that
            // expands to an invalid string still gives GONE.
            visibility = if (uiParameters.mShowInfosTop && Utils.isStringValid(infosTopTemplate) && Utils.isStringValid(sound.sound.replaceTagsInString(infosTopTemplate).also { infoTopString = it })) {
                text = infoTopString
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        // Infos bottom
        cell.mInfoBottom.run {
            val infosBottomTemplate = uiParameters.mInfosBottomTemplate
            var infoBottomString: String? = null
            // Same rule as the top line: the row is visible only if the flag is set, the template
            // is valid and its expansion is valid.
            visibility = if (uiParameters.mShowInfosBottom && Utils.isStringValid(infosBottomTemplate) && Utils.isStringValid(sound.sound.replaceTagsInString(infosBottomTemplate).also { infoBottomString = it })) {
                text = infoBottomString
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        // When mShowToolbar is false, no toolbar listener, favorite state, observer or comment
        // button is set here.
        cell.mToolbar.run {
            // Toolbar
            if (uiParameters.mShowToolbar) {
                // Comment listener
                setCommentListener { _ ->
                    context?.let { ctx ->
                        if (ctx is Activity) {
                            // Disqus uses the item's disqusUrl when it is valid and its url
                            // otherwise. Neither screen opens unless the view's context is an
                            // Activity.
                            if (uiParameters.mDisqusEnabled) {
                                DisqusCommentsActivity.startActivity(
                                        ctx,
                                        getSectionId(uiParameters),
                                        uiParameters.mDisqusShortName,
                                        (if (Utils.isStringValid(sound.sound.disqusUrl)) sound.sound.disqusUrl else sound.sound.url),
                                        sound.sound.title,
                                        sound.sound.disqusIdentifier
                                )
                            } else {
                                // The standard comment list gets the item's id as well as the
                                // comment read and post URLs.
                                CommentListActivity.startActivity(
                                        ctx,
                                        getSectionId(uiParameters),
                                        sound.sound.commentsUrl,
                                        sound.sound.commentsPostUrl,
                                        objectData.id,
                                        sound.sound.title
                                )
                            }
                        }
                    }
                }

                // Favorite listener
                setBookmarkListener { saveButton ->
                    ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.ACTIONTOOLBAR, saveButton)

                    // A selected button means the sound is already a favorite, so a tap removes
                    // it. Otherwise the tap adds it, and only adding is tracked in stats.
                    if (saveButton.isSelected) {
                        DataManager.instance().deleteFavorite(sound.sound)
                    } else {
                        DataManager.instance().addFavorite(sound.sound, getSectionId(uiParameters))
                        StatsManager.getInstance().trackItemFavorite(sound.sound, getSectionId(uiParameters), sound.sound.thumbnail)
                    }
                }

                // Init favorite
                setFavoriteSelected(DataManager.instance().isFavorite(sound.sound))

                // Manage favorites updates
                FavoritesManager.favoriteUpdateLiveData.observeForView(this, context as LifecycleOwner, Observer {
                    // Update favorite selection state
                    setFavoriteSelected(DataManager.instance().isFavorite(sound.sound))
                })

                // Comment button
                val isCommentActivated = sound.sound.isFullVersion && sound.sound.isCommentsEnabled && Utils.isStringValid(sound.sound.commentsUrl)
                // The button is active only for a full version with comments enabled and a valid
                // comments URL; nbcomments is passed for display.
                showCommentButton(isCommentActivated, sound.sound.nbcomments)
            }
        }

        // Control player
        if (sound.sound.isFullVersion) {
            // Only full-version sounds can start playback: a tap plays the item's whole playlist
            // from objectData.id, under a key that combines the section id with mId.
            cell.mPlayerView.setOnClickListener {
                ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.CONTROLPLAYER, it)

                GBSoundPlayerManager.playPlaylist(uiParameters.mId,
                        getSectionId(uiParameters) + uiParameters.mId,
                        sound.playlist,
                        objectData.id)
            }
        } else {
            // Clearing the listener keeps a recycled cell from starting the previous item's
            // playlist.
            cell.mPlayerView.setOnClickListener(null)
        }

        // Player controls are enabled exactly when the click listener above is set.
        cell.mPlayerView.controlEnabled = sound.sound.isFullVersion

        // Player controls
        cell.run {
            // Listener on player
            GBSoundPlayerManager.playerStateLiveData.observeForView(mPlayerView, context as LifecycleOwner, Observer { playerState ->
                if (playerState.playingSoundId == objectData.id) {
                    // Only the row whose id matches playingSoundId shows the real status; every
                    // other row shows STOPPED, so at most one row shows play state.
                    mPlayerView.updateSoundControlIcon(playerState.status)
                } else {
                    mPlayerView.updateSoundControlIcon(PlayerStatus.STOPPED)
                }
            })

            // Listener on time
            GBSoundPlayerManager.currentSoundPositionMillis.observeForView(mPlayerView, context as LifecycleOwner, Observer { currentTime ->
                val currentSoundPlaying = GBSoundPlayerManager.currentSoundPlaying
                // Null when nothing is playing; the fallback below then shows the sound's full
                // length.
                val remainingTime = currentSoundPlaying?.run {
                    // The factors of 1000 cancel in integer math, so this subtracts currentTime
                    // from duration. Example: duration 180000 and currentTime 60000 give 120000.
                    duration - currentTime * 1000 / 1000L
                }

                // Try to update the time display if remainingTime is not null
                remainingTime?.let {
                    // If current track is being played / paused update remaining time
                    if (currentSoundPlaying?.id == objectData.id) {
                        // Reads the player status at the moment the position update arrives, so a
                        // loading track does not show a stale remaining time.
                        val playerState = GBSoundPlayerManager.playerStateLiveData.value

                        // Show in the player only if track is not loading, and remaining time is valid
                        if (playerState?.status != PlayerStatus.LOADING && remainingTime >= 0) {
                            // The remaining time is shown only if the track is not loading and the
                            // value is non-negative; otherwise the full length is shown.
                            mPlayerView.setDuration(remainingTime)
                        } else {
                            mPlayerView.setDuration(sound.sound.lengthMillis)
                        }
                    } else {
                        // Otherwise, display the sound real length
                        mPlayerView.setDuration(sound.sound.lengthMillis)
                    }
                } ?: run {
                    // If remaining time is null, display sound real length
                    mPlayerView.setDuration(sound.sound.lengthMillis)
                }
            })
        }
    }
}
