/*
 * The player's status, as GBSoundPlayerManager publishes it in PlayerState.
 */
package com.obvizo.v2.core.common.music

enum class PlayerStatus {
    /**
     * LOADING lasts until the sound is prepared; STOPPED also follows an error or the playlist's
     * end.
     */
    LOADING, PLAYING, PAUSED, STOPPED
}
