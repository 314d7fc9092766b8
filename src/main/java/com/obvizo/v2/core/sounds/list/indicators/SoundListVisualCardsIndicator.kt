/*
 * Binds one sound playlist item to a visual card cell in a recycler list. getViewCell creates the
 * card. initCell sizes it from the config item and applies the thumb format through
 * SoundVisualCardsFiller. refreshCell runs on each bind and fills the picture and text. When the
 * toolbar is shown, refreshCell also wires the comment and bookmark buttons to DataManager. It
 * then ties the player control to the shared GBSoundPlayerManager LiveData, so the card shows play
 * status and remaining time only for the sound that is playing.
 */
package com.obvizo.v2.core.sounds.list.indicators

import android.app.Activity
import android.content.Context
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner

import com.obvizo.gbuikit.utils.Utils
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity
import com.obvizo.v2.core.common.cell_parameters.getSectionId
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.indicators.universal.UniversalIndicator
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.common.music.PlayerState
import com.obvizo.v2.core.common.music.PlayerStatus
import com.obvizo.v2.core.common.utils.ui.observeForView
import com.obvizo.v2.core.common.views.grenadine.toolbars.CommonGrenadineListToolbar
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.FavoritesManager
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.meta.visual.VisualCardMetaCell
import com.obvizo.v2.core.meta.visual.VisualCardMetaCell.VisualCardMetaCellUIParameters
import com.obvizo.v2.core.sounds.list.fillers.SoundVisualCardsFiller
import com.obvizo.v2.data.Settings
import unnamed.GBSoundPlaylistData

class SoundListVisualCardsIndicator(cellConfigItem: GBCellConfigItem) :
    UniversalIndicator<GBCellConfigItem, VisualCardMetaCellUIParameters, VisualCardMetaCell>(cellConfigItem) {

    /**
     * The base class's refreshCell runs first. Binding then stops quietly when there is no view or
     * when the item's _gbData is not a GBSoundPlaylistData.
     */
    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<VisualCardMetaCell>?,
        adapter: GBBaseRecyclerAdapter<*>?,
        uiParameters: VisualCardMetaCellUIParameters,
        position: Int,
        columnPosition: Int
    ) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)

        val metaCell = viewHolder?.view ?: return
        val data = objectData._gbData as? GBSoundPlaylistData ?: return

        metaCell.mMediaElementView.setPictureInSlideshow(
            data.sound.getXLargeThumbnailByDensity(),
            uiParameters.mDefaultBitmap
        )

        SoundVisualCardsFiller(metaCell).fillCellWithInfo(
            cellConfigItem,
            uiParameters
        )

        val actionsToolBar: CommonGrenadineListToolbar = metaCell.mToolbar
        if (uiParameters.mShowToolbar) {
            // The click does nothing unless the toolbar's context is an Activity. If the section
            // enables Disqus, the Disqus screen opens with disqusUrl when that string is valid and
            // with the sound's url otherwise. If not, the standard comment list opens with the
            // comments URLs and the item id.
            actionsToolBar.setCommentListener {
                if (actionsToolBar.context is Activity) {
                    if (Settings.getGbsettingsSectionsDisqusenabled(getSectionId(uiParameters))) {
                        val url = if (Utils.isStringValid(data.sound.disqusUrl)) {
                            data.sound.disqusUrl
                        } else data.sound.url

                        DisqusCommentsActivity.startActivity(
                            actionsToolBar.context as Activity,
                            getSectionId(uiParameters),
                            Settings.getGbsettingsSectionsDisqusshortname(getSectionId(uiParameters)),
                            url,
                            data.sound.title, data.sound.disqusIdentifier
                        )
                    } else {
                        CommentListActivity.startActivity(
                            actionsToolBar.context as Activity,
                            getSectionId(uiParameters), data.sound.commentsUrl,
                            data.sound.commentsPostUrl, objectData.id,
                            data.sound.title
                        )
                    }
                }
            }
            // A selected button means the sound is already a favorite, so a tap removes it.
            // Otherwise the tap adds it and records a favorite stat. The new state is read back
            // from DataManager instead of being flipped, so the button matches what was stored.
            actionsToolBar.setBookmarkListener { v ->
                //Vibrate Feedback
                ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.ACTIONTOOLBAR, v)

                //Set selected state
                if (v.isSelected) {
                    DataManager.instance().deleteFavorite(data.sound)
                } else {
                    DataManager.instance().addFavorite(data.sound, getSectionId(uiParameters))
                    StatsManager.getInstance().trackItemFavorite(
                        data.sound,
                        getSectionId(uiParameters),
                        data.sound.thumbnail
                    )
                }
                v.isSelected = DataManager.instance().isFavorite(data.sound)
            }

            // Sets the bookmark state on bind, because this view may have shown another item
            // before.
            actionsToolBar.setFavoriteSelected(DataManager.instance().isFavorite(data.sound))


            // Keeps the bookmark in step when favorites change elsewhere. The toolbar's context
            // must be a LifecycleOwner for this cast.
            FavoritesManager.getFavoriteUpdateLiveData().observeForView(
                actionsToolBar, actionsToolBar.context as LifecycleOwner
            ) {
                actionsToolBar.setFavoriteSelected(
                    DataManager.instance().isFavorite(
                        data.sound
                    )
                )
            }

            // The button is shown only for full-version sounds with comments enabled and a valid
            // comments URL, and it carries the comment count.
            actionsToolBar.showCommentButton(
                data.sound.isFullVersion && data.sound.isCommentsEnabled && Utils.isStringValid(data.sound.commentsUrl),
                data.sound.nbcomments
            )
        }


        val mediaControlView = metaCell.mMediaElementView.mPlayerElementView


        // Sounds that are not full versions get a disabled player control.
        mediaControlView.controlEnabled = data.sound.isFullVersion

        // The cell's context must be a LifecycleOwner, or these casts throw. The observers stop
        // with that owner's lifecycle, or when the cell is bound again.
        GBSoundPlayerManager.getPlayerStateLiveData().observeForView(
            mediaControlView, mediaControlView.context as LifecycleOwner
        ) { playerState: PlayerState ->
            if (playerState.playingSoundId == objectData.id) {
                // Only the card whose item id matches the playing sound shows the real status.
                // Every other card shows STOPPED.
                mediaControlView.updateSoundControlIcon(playerState.status)
            } else mediaControlView.updateSoundControlIcon(PlayerStatus.STOPPED)
        }

        GBSoundPlayerManager.getCurrentSoundPositionMillis().observeForView(
            mediaControlView, mediaControlView.context as LifecycleOwner
        ) { positionMillis ->

            val durationMillisRemaining =
                GBSoundPlayerManager.getCurrentSoundPlaying()?.getDuration()
                    ?.minus((positionMillis * 1000) / 1000)

            // The remaining time is used only when this card's sound is the current one and the
            // player is not LOADING. In every other case, including no current sound, the card
            // shows the sound's full lengthMillis.
            if (durationMillisRemaining != null &&
                GBSoundPlayerManager.getCurrentSoundPlaying()?.id == objectData.id &&
                GBSoundPlayerManager.getPlayerStateLiveData().value?.status != PlayerStatus.LOADING
            ) {
                if (durationMillisRemaining >= 0) {
                    mediaControlView.setDuration(durationMillisRemaining)
                } else {

                    // A negative remaining time, with the position past the duration, falls back
                    // to the full length.
                    mediaControlView.setDuration(data.sound.lengthMillis)
                }
            } else {
                mediaControlView.setDuration(data.sound.lengthMillis)
            }
        }

        // Play clicks on this control are handled by the default listener for this playlist data.
        mediaControlView.applyDefaultPlayClickListener(gbSoundPlaylistData = data)
    }


    /**
     * Each call returns a new card built from the given context. The parent is not used.
     */
    override fun getViewCell(context: Context, parent: ViewGroup): VisualCardMetaCell? {
        return VisualCardMetaCell(context)
    }

    override fun initCell(
        gbRecyclerViewHolder: GBRecyclerViewHolder<VisualCardMetaCell>?,
        uiParameters: VisualCardMetaCellUIParameters
    ) {
        super.initCell(gbRecyclerViewHolder, uiParameters)
        val metaCell: VisualCardMetaCell = gbRecyclerViewHolder?.view ?: return

        val layoutParams = metaCell.layoutParams
        // The card's fixed size comes from the config item's specific width and height, not from
        // its content.
        layoutParams.width = cellConfigItem.specificWidth
        layoutParams.height = cellConfigItem.specificHeight

        SoundVisualCardsFiller(metaCell).apply {
            // The cell's UI is left as it is; only the thumb format is applied.
            initCell(
                objectData = cellConfigItem,
                uiParams = uiParameters,
                shouldInitUI = false
            )
        }
    }
}
