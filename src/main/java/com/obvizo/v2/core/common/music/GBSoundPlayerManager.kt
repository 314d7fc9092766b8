package com.obvizo.v2.core.common.music

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.TAG

/**
 * Plays a playlist with Android's MediaPlayer, one sound after the other from the chosen one. Asking again for the
 * current sound of the same playlist pauses or resumes it. The player's state and the current sound's position
 * (milliseconds, every half second while playing) are live data, read as properties or getters. Main thread only.
 */
object GBSoundPlayerManager {
    private const val POSITION_PERIOD_MILLIS = 500L

    private val mPlayerState = MutableLiveData(PlayerState(null, PlayerStatus.STOPPED))
    private val mPosition = MutableLiveData(0L)
    private val mHandler = Handler(Looper.getMainLooper())
    private var mMediaPlayer: MediaPlayer? = null
    private var mPlaylist: List<PlayerSound> = emptyList()
    private var mPlaylistId: String? = null
    private var mIndex = -1

    @get:JvmName("playerStateLiveData")
    val playerStateLiveData: LiveData<PlayerState> get() = mPlayerState

    fun getPlayerStateLiveData(): LiveData<PlayerState> = mPlayerState

    @get:JvmName("currentSoundPositionMillis")
    val currentSoundPositionMillis: LiveData<Long> get() = mPosition

    fun getCurrentSoundPositionMillis(): LiveData<Long> = mPosition

    @get:JvmName("currentSoundPlaying")
    val currentSoundPlaying: PlayerSound? get() = mPlaylist.getOrNull(mIndex)

    fun getCurrentSoundPlaying(): PlayerSound? = currentSoundPlaying

    private val mPositionUpdate = object : Runnable {
        override fun run() {
            mMediaPlayer?.let { mPosition.value = it.currentPosition.toLong() }
            mHandler.postDelayed(this, POSITION_PERIOD_MILLIS)
        }
    }

    /** Plays the playlist from the sound with the given id; a sound not in it (e.g. not served in full) plays nothing */
    @Suppress("UNUSED_PARAMETER")
    @JvmOverloads
    fun playPlaylist(sectionId: String?, playlistId: String?, playlist: List<PlayerSound>?, soundId: String?,
                     isFromBookmark: Boolean = false) {
        val player = mMediaPlayer
        if (player != null && playlistId == mPlaylistId && soundId == currentSoundPlaying?.id) {
            when (mPlayerState.value?.status) {
                PlayerStatus.PLAYING -> pause(player)
                PlayerStatus.PAUSED -> resume(player)
                else -> {}
            }
            return
        }
        val index = playlist.orEmpty().indexOfFirst { it.id == soundId }
        if (index < 0) return
        mPlaylist = ArrayList(playlist!!)
        mPlaylistId = playlistId
        play(index)
    }

    private fun play(index: Int) {
        release()
        mIndex = index
        val sound = mPlaylist[index]
        mPosition.value = 0L
        mPlayerState.value = PlayerState(sound.id, PlayerStatus.LOADING)
        val player = MediaPlayer()
        mMediaPlayer = player
        player.setOnPreparedListener { resume(it) }
        player.setOnCompletionListener { if (mIndex + 1 < mPlaylist.size) play(mIndex + 1) else stop() }
        player.setOnErrorListener { _, what, extra ->
            GBLog.w(TAG, "Cannot play ${sound.url}: $what/$extra")
            stop()
            true
        }
        try {
            player.setDataSource(sound.url)
            player.prepareAsync()
        } catch (e: Exception) {
            GBLog.w(TAG, "Cannot play ${sound.url}: $e")
            stop()
        }
    }

    private fun resume(player: MediaPlayer) {
        player.start()
        mPlayerState.value = PlayerState(currentSoundPlaying?.id, PlayerStatus.PLAYING)
        mHandler.removeCallbacks(mPositionUpdate)
        mPositionUpdate.run()
    }

    private fun pause(player: MediaPlayer) {
        player.pause()
        mHandler.removeCallbacks(mPositionUpdate)
        mPosition.value = player.currentPosition.toLong()
        mPlayerState.value = PlayerState(currentSoundPlaying?.id, PlayerStatus.PAUSED)
    }

    /** Stops and forgets the current sound */
    private fun stop() {
        release()
        mIndex = -1
        mPosition.value = 0L
        mPlayerState.value = PlayerState(null, PlayerStatus.STOPPED)
    }

    private fun release() {
        mHandler.removeCallbacks(mPositionUpdate)
        mMediaPlayer?.release()
        mMediaPlayer = null
    }
}
