package com.obvizo.v2.core.sounds.list.indicators

import androidx.lifecycle.LifecycleOwner
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.articles.list.indicators.ArticleListCondensedIndicator
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.common.music.PlayerStatus
import com.obvizo.v2.core.common.utils.ui.observeForView
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.meta.condensed.CondensedMetaCell
import com.obvizo.v2.core.meta.condensed.CondensedMetaCell.CondensedMetaCellUIParameters
import unnamed.GBSoundPlaylistData

/**
 * Binds a GBSoundPlaylistData into a condensed row (the podcast widgets' type 134): the row as a condensed article
 * row, and the cell's player, which plays the sound in its playlist. Any other payload gets only the base refresh.
 */
class SoundListCondensedIndicator(cellConfigItem: GBCellConfigItem) : ArticleListCondensedIndicator(cellConfigItem) {

    override fun boundItem(): GBItem? = (objectData._gbData as? GBSoundPlaylistData)?.sound

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<CondensedMetaCell>?, adapter: GBBaseRecyclerAdapter<*>?,
                             uiParameters: CondensedMetaCellUIParameters, position: Int, columnPosition: Int) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)
        val player = viewHolder?.view?.mPlayerView ?: return
        val data = objectData._gbData as? GBSoundPlaylistData ?: return

        // Only a full version plays; otherwise the control is dimmed and a tap does nothing
        player.controlEnabled = data.sound.isFullVersion
        player.applyDefaultPlayClickListener(data)

        // The cell's context must be a LifecycleOwner. Only the playing sound's cell shows its status
        val owner = player.context as LifecycleOwner
        GBSoundPlayerManager.playerStateLiveData.observeForView(player, owner) { state ->
            player.updateSoundControlIcon(if (state.playingSoundId == objectData.id) state.status else PlayerStatus.STOPPED)
        }
        // The time left while this sound is current and not loading, else its full length
        GBSoundPlayerManager.currentSoundPositionMillis.observeForView(player, owner) { positionMillis ->
            val current = GBSoundPlayerManager.currentSoundPlaying
            val remaining = current?.duration?.minus(positionMillis)
            val showRemaining = remaining != null && remaining >= 0 && current.id == objectData.id &&
                GBSoundPlayerManager.playerStateLiveData.value?.status != PlayerStatus.LOADING
            player.setDuration(if (showRemaining) remaining!! else data.sound.lengthMillis)
        }
    }
}
