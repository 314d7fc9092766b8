/*
 * Draws a compact audio play control: a square icon followed by a single-line duration label in a
 * horizontal row. initUI must run before status updates, because it builds the state-list
 * drawables and records the play and pause paddings that updateSoundControlIcon later applies. The
 * icon and its backgrounds are StateListDrawables keyed on selected (pause look) and enabled (play
 * look), so updateSoundControlIcon only flips those flags to swap visuals. Clicks go through
 * applyDefaultPlayClickListener or processClick, which fire feedback and hand the sound's playlist
 * to GBSoundPlayerManager.
 */
package com.obvizo.v2.core.common.views.cells.elements

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.res.ResourcesCompat

import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.v2.R
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.common.music.PlayerStatus
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.utils.ui.setPadding
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground
import com.obvizo.v2.core.data.models.settings.GBSettingsPadding
import com.obvizo.v2.core.data.models.settings.GBSettingsShape

import unnamed.GBSoundPlaylistData

/**
 * JvmOverloads lets both layout inflation and code construct the view with one or two arguments.
 */
class PlayerElementView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null): GBLinearLayout(context, attrs) {

    /**
     * Values
     */
    private var mPlayIconPadding: GBSettingsPadding? = null
    /**
     * Both paddings are written only by the non-background branch of initUI and persist across
     * later initUI calls, so in background mode they keep whatever an earlier call left, which is
     * null on a fresh view.
     */
    private var mPauseIconPadding: GBSettingsPadding? = null

    /**
     * Views
     */
    private val mDurationView = GBTextView(context).apply {
        isSingleLine = true
    }
    private val mPlayView = GBImageView(context)
    /**
     * Gates only the listener installed by applyDefaultPlayClickListener; false dims the whole row
     * to 60% alpha but processClick can still be called directly.
     */
    var controlEnabled = true
        set(value) {
            field = value
            alpha = if (value) 1f else 0.6f
        }

    init {
        // Fixed to left-to-right until initUI applies the direction from its parameters.
        setIsRtl(false)
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER
        // The icon starts at 24dp square and initUI resizes it to 26dp; these LinearLayout params
        // are MarginLayoutParams, which the casts in initUI depend on.
        addView(
            mPlayView,
            LayoutParams(24.getPx(), 24.getPx()).apply {
                marginEnd = 2.getPx()
            }
        )
        addView(
            mDurationView,
            LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
        )
    }

    /**
     * Implementation
     */
    fun initUI(uiParameters: PlayerElementUIParameters) {
        setIsRtl(uiParameters.isRTL)
        if (uiParameters.isBackgroundMode) {
            setPaddingRelative(8.getPx(), 4.getPx(), 12.getPx(), 4.getPx())

            //If background then icons padding are hard coded
            // Round shapes get a full radius, no shape gets square corners
            val radius = uiParameters.backgroundShape?.let {
                if (it.type == GBUIShape.ShapeType.ROUND)
                    Int.MAX_VALUE
                else
                    it.getRadiusBasedOnType(false)
            } ?: 0

            // Opacity is folded into the colour before it becomes a rectangle drawable; a null
            // background setting yields null.
            val playBackground = uiParameters.playBackground?.let {
                    UiUtils.createRectangleBackground(
                        UiUtils.addOpacity(it.color, it.opacity),
                        radius
                    )
                }

            val pauseBackground = uiParameters.pauseBackground?.let {
                    UiUtils.createRectangleBackground(
                        UiUtils.addOpacity(it.color, it.opacity),
                        radius
                    )
                }

            val stateListDrawable = StateListDrawable().apply {
                // Order matters: a StateListDrawable shows the first matching entry, so selected
                // (playing or loading) must come before enabled, or a selected, enabled view would
                // show the play background.
                addState(intArrayOf(android.R.attr.state_selected), pauseBackground)
                addState(intArrayOf(android.R.attr.state_enabled), playBackground)
            }

            // The row background is replaced only when both states have a drawable; otherwise
            // whatever background the row already had stays.
            if (playBackground != null && pauseBackground != null) {
                background = stateListDrawable
            }

            mPlayView.apply {
                // Mutates the params added in init rather than replacing them; the zero padding
                // lets the glyph fill the 26dp box inside the row's own padding.
                layoutParams.height = 26.getPx()
                layoutParams.width = 26.getPx()
                (layoutParams as ViewGroup.MarginLayoutParams).marginEnd = 2.getPx()
                setPadding(0, 0, 0, 0)
            }
        } else {
            // Outside background mode the row has no padding and the backgrounds go onto the icon
            // instead, always at full rounding.
            setPaddingRelative(0, 0, 0, 0)
            mPlayView.apply {
                layoutParams.height = 26.getPx()
                layoutParams.width = 26.getPx()
                (layoutParams as ViewGroup.MarginLayoutParams).marginEnd = 8.getPx()
                uiParameters.playIconPadding?.let {
                    mPlayIconPadding = it
                    setPadding(it)
                } ?: kotlin.run {
                    // 3dp on each side is the default inset when no play padding is configured.
                    3.getPx().let { setPadding(it, it, it, it) }
                }
                // Pause falls back to the play padding. With neither given, both stay as they
                // were, so status changes leave the 3dp default alone; with a pause padding only,
                // play goes back to the 3dp default.
                mPauseIconPadding = uiParameters.pauseIconPadding ?: mPlayIconPadding
            }
            val playBackground = uiParameters.playBackground?.let {
                    UiUtils.createRectangleBackground(
                        UiUtils.addOpacity(it.color, it.opacity),
                        Int.MAX_VALUE
                    )
                }

            val pauseBackground = uiParameters.pauseBackground?.let {
                    UiUtils.createRectangleBackground(
                        UiUtils.addOpacity(it.color, it.opacity),
                        Int.MAX_VALUE
                    )
                }
            val stateListDrawable = StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_selected), pauseBackground)
                addState(intArrayOf(android.R.attr.state_enabled), playBackground)
            }
            if (playBackground != null && pauseBackground != null) {
                // Same rule as the row: the icon background changes only when both play and pause
                // backgrounds exist.
                mPlayView.background = stateListDrawable
            }
        }

        mPlayView.apply {
            // Prefers a settings-provided bitmap for "player_play" in the given colour; if none is
            // produced, tints the bundled play vector instead.
            val playDrawable = UiUtils.generateSettingsColoredIconBitmap(
                "player_play",
                uiParameters.playIconColor
            )?.let {
                BitmapDrawable(resources, it)
            } ?: UiUtils.createColoredDrawable(
                ResourcesCompat.getDrawable(resources, R.drawable.ic_play_arrow_white_24dp, null),
                uiParameters.playIconColor
            )

            val pauseDrawable = UiUtils.generateSettingsColoredIconBitmap(
                "player_pause",
                uiParameters.pauseIconColor
            )?.let {
                BitmapDrawable(resources, it)
            } ?: UiUtils.createColoredDrawable(
                ResourcesCompat.getDrawable(resources, R.drawable.ic_pause_white_24dp, null),
                uiParameters.pauseIconColor
            )
            // Same selected-before-enabled order as the backgrounds, so the pause glyph shows
            // whenever the icon is selected.
            val stateListDrawable = StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_selected), pauseDrawable)
                addState(intArrayOf(android.R.attr.state_enabled), playDrawable)
            }
            setImageDrawable(stateListDrawable)
        }

        mDurationView.apply {
            // TextView.textSize is read as sp, so the default 13f means 13sp.
            textSize = uiParameters.textSize
            setTextColor(uiParameters.textColor)
        }
    }

    fun setDuration(durationMillis: Long) {
        // Formatting of the millisecond count is left to Utils.convertMillisToDuration.
        mDurationView.text = Utils.convertMillisToDuration(durationMillis)
        mDurationView.visibility = View.VISIBLE
    }

    /**
     * Flags are set on both the icon and the row because the icon drawable and, in background
     * mode, the row background each read their own view's state.
     */
    fun updateSoundControlIcon(playerStatus: PlayerStatus) {
        mPlayView.run {
            when (playerStatus) {
                PlayerStatus.PLAYING -> {
                    isSelected = true
                    this@PlayerElementView.isSelected = true
                    isEnabled = true
                    this@PlayerElementView.isEnabled = true
                    contentDescription = Languages.getAccessibilitySoundPauseButton()
                    mPauseIconPadding?.let { setPadding(it) }
                }

                PlayerStatus.PAUSED -> {
                    isSelected = false
                    this@PlayerElementView.isSelected = false
                    isEnabled = true
                    this@PlayerElementView.isEnabled = true
                    contentDescription = Languages.getAccessibilitySoundPlayButton()
                    // Without a play padding, a stored pause padding gives way to the 3dp default
                    mPlayIconPadding?.let { setPadding(it) } ?: mPauseIconPadding?.let { 3.getPx().let { setPadding(it, it, it, it) } }
                }

                // Loading keeps the pause look through selected but disables both views; the
                // content description stays as the previous status left it.
                PlayerStatus.LOADING -> {
                    isSelected = true
                    this@PlayerElementView.isSelected = true
                    isEnabled = false
                    this@PlayerElementView.isEnabled = false
                    mPauseIconPadding?.let { setPadding(it) }
                }

                // Stopped is handled exactly like paused.
                PlayerStatus.STOPPED -> {
                    isSelected = false
                    this@PlayerElementView.isSelected = false
                    isEnabled = true
                    this@PlayerElementView.isEnabled = true
                    contentDescription = Languages.getAccessibilitySoundPlayButton()
                    // Without a play padding, a stored pause padding gives way to the 3dp default
                    mPlayIconPadding?.let { setPadding(it) } ?: mPauseIconPadding?.let { 3.getPx().let { setPadding(it, it, it, it) } }
                }
            }
        }
    }

    fun applyDefaultPlayClickListener(gbSoundPlaylistData: GBSoundPlaylistData) {
        setOnClickListener {
            // The flag is read at click time, so toggling it later takes effect without
            // reinstalling the listener.
            if (controlEnabled) {
                processClick(gbSoundPlaylistData)
            }
        }
    }

    /**
     * Performs no controlEnabled check itself; the bookmark flag is passed through to the player
     * unchanged.
     */
    fun processClick(
        gbSoundPlaylistData: GBSoundPlaylistData,
        isFromBookmark: Boolean = false
    ) {
        // Feedback fires before playback is requested.
        ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.CONTROLPLAYER, this)
        GBSoundPlayerManager.playPlaylist(
            gbSoundPlaylistData.sectionId,
            gbSoundPlaylistData.playlistId,
            gbSoundPlaylistData.playlist,
            gbSoundPlaylistData.sound.id,
            isFromBookmark
        )
    }

    /**
     * UI Parameters
     */
    class PlayerElementUIParameters : BaseElementUIParameters() {
        var playIconPadding: GBSettingsPadding? = null
        var pauseIconPadding: GBSettingsPadding? = null
        var backgroundShape: GBSettingsShape? = null
        var textColor: Int = Color.WHITE
        var textSize: Float = 13f
        var playIconColor: Int = Color.WHITE
        var pauseIconColor: Int = Color.WHITE
        var playBackground: GBSettingsBackground? = null
        /**
         * Initialized from playBackground while that is still null, so it starts null and does not
         * follow later assignments to playBackground; both must be set for any background to
         * appear.
         */
        var pauseBackground: GBSettingsBackground? = playBackground
        /**
         * Defaults to true, so callers get the padded row-background layout unless they switch it
         * off.
         */
        var isBackgroundMode: Boolean = true
    }
}
