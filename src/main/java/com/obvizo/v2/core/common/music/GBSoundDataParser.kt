package com.obvizo.v2.core.common.music

import com.obvizo.v2.core.data.models.content.GBSound

object GBSoundDataParser {

    /** The sounds the player may play, in order: those whose full version is served */
    @JvmStatic
    fun parseListGBSoundToPlaylist(sounds: List<GBSound?>?): List<PlayerSound> =
        sounds.orEmpty().filterNotNull().filter { it.isFullVersion }
            .map { PlayerSound(it.id, it.soundUrl, it.lengthMillis) }
}
