/*
 * Plays a three-sound playlist through GBSoundPlayerManager, using Robolectric's ShadowMediaPlayer
 * and advancing the main looper to move playback time. Sounds are built from JSON, and the parser
 * drops the one that is not a full version. The manager reports its state and position through
 * LiveData. At the end of a sound it moves on to the next playable one and stops after the last.
 */
package com.obvizo.v2.core.common.music

import android.os.Looper
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBSound
import com.fasterxml.jackson.databind.ObjectMapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GBSoundPlayerManagerTest {

    /**
     * Every sound lasts 180000 ms, and fullVersion decides whether the parser keeps it.
     */
    private fun sound(id: String, fullVersion: Boolean = true) = GBItem.fromJson(ObjectMapper().readTree(
        """{"id":"$id","type":"sound","title":"$id","soundUrl":"http://127.0.0.1/$id.wav","lengthMillis":180000,"fullVersion":$fullVersion}"""
    ), null) as GBSound

    private fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun aPlaylistPlaysFromTheChosenSoundAndTellsItsRemainingTime() {
        val sounds = listOf(sound("s1"), sound("s2", fullVersion = false), sound("s3"))
        // ShadowMediaPlayer needs media info registered for each data source; each one gets a 180
        // s duration and no preparation delay.
        sounds.forEach { ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it.soundUrl), ShadowMediaPlayer.MediaInfo(180000, 0)) }
        val playlist = GBSoundDataParser.parseListGBSoundToPlaylist(sounds)
        assertEquals(listOf("s1", "s3"), playlist.map { it.id })

        // s2 was dropped by the parser, so asking for it starts nothing.
        GBSoundPlayerManager.playPlaylist("sounds", "list", playlist, "s2")
        assertNull(GBSoundPlayerManager.currentSoundPlaying)
        GBSoundPlayerManager.playPlaylist("sounds", "list", playlist, "s1")
        assertEquals(PlayerState("s1", PlayerStatus.LOADING), GBSoundPlayerManager.playerStateLiveData.value)
        // After 45 s of looper time, 180000 - 45000 leaves 135000 ms.
        idleFor(45)
        assertEquals(PlayerStatus.PLAYING, GBSoundPlayerManager.getPlayerStateLiveData().value!!.status)
        val position = GBSoundPlayerManager.currentSoundPositionMillis.value!!
        assertEquals(135000L, GBSoundPlayerManager.getCurrentSoundPlaying()!!.duration - position)

        // The same sound again pauses it, then resumes it.
        GBSoundPlayerManager.playPlaylist("sounds", "list", playlist, "s1", false)
        assertEquals(PlayerState("s1", PlayerStatus.PAUSED), GBSoundPlayerManager.playerStateLiveData.value)
        // The position does not move during 10 s of pause.
        idleFor(10)
        assertEquals(position, GBSoundPlayerManager.getCurrentSoundPositionMillis().value)
        GBSoundPlayerManager.playPlaylist("sounds", "list", playlist, "s1")
        // At its end the next sound that may play follows, and after the last the player stops.
        idleFor(136)
        assertEquals(PlayerState("s3", PlayerStatus.PLAYING), GBSoundPlayerManager.playerStateLiveData.value)
        idleFor(181)
        assertEquals(PlayerState(null, PlayerStatus.STOPPED), GBSoundPlayerManager.playerStateLiveData.value)
    }
}
