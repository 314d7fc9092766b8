/*
 * Draws a sound's card in a widget banner and drives its play pill. The nested parameters class
 * gathers one widget's display settings from WidgetsSettings. A caller fills it with
 * generateWidgetParameters and then hands it to initUI, which sets direction, fonts and the
 * toolbar. After that, setSoundControlEnabled and updateSoundControlIcon change only the pill and
 * its icon as the player's state changes.
 */
package com.obvizo.v2.core.widgets.content.podcast.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obvizo.v2.R
import com.obvizo.v2.core.common.music.PlayerStatus
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.grenadine.immersive.views.WImmersiveCardBannerCell
import com.obvizo.v2.core.common.views.grenadine.toolbars.CommonGrenadineListToolbar
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.content.events.views.cardLayoutParams

/**
 * A sound's card in a widget's banner: its picture, under its texts, author and toolbar, with a pill that plays it
 * and shows its time left.
 */
class WPodcastImmersiveCardBannerCell(context: Context) : WImmersiveCardBannerCell(context) {

    /**
     * Per-widget flags, templates, fonts and colours; all start neutral (false, empty text, 0)
     * until generateWidgetParameters fills them.
     */
    class WPodcastImmersiveCardBannerCellUIParameters : WImmersiveCardBannerCellUIParams() {
        var mInfosTopEnabled = false
        var mInfosTopTemplate = ""
        var mInfosBottom1Enabled = false
        var mInfosBottom1Template = ""
        var mInfosBottom2Enabled = false
        var mInfosBottom2Template = ""
        var mShowAuthor = false
        var mAuthorAvatarEnabled = false
        var mAuthorFont = GBSettingsFont()
        var mShowToolbar = false
        var mIsRtl = false
        var mActionIconColor = 0
        var mActionIconSelectedColor = 0

        /**
         * apply returns this same object, so the filled parameters can be passed straight to
         * initUI.
         */
        override fun generateWidgetParameters(sectionId: String?, widgetId: String?) = apply {
            // The base fields are filled before this class's own, each read for the same widget
            // id.
            super.generateWidgetParameters(sectionId, widgetId)
            mInfosTopEnabled = WidgetsSettings.getGbsettingsWidgetsInfostopEnabled(widgetId)
            mInfosTopTemplate = WidgetsSettings.getGbsettingsWidgetsInfostopTemplate(widgetId)
            mInfosBottom1Enabled = WidgetsSettings.getGbsettingsWidgetsInfosbottomEnabled(widgetId)
            mInfosBottom1Template = WidgetsSettings.getGbsettingsWidgetsInfosbottomTemplate(widgetId)
            mInfosBottom2Enabled = WidgetsSettings.getGbsettingsWidgetsInfosbottom2Enabled(widgetId)
            mInfosBottom2Template = WidgetsSettings.getGbsettingsWidgetsInfosbottom2Template(widgetId)
            mShowAuthor = WidgetsSettings.getGbsettingsWidgetsShowAuthor(widgetId)
            mAuthorAvatarEnabled = WidgetsSettings.getGbsettingsWidgetsAuthoravatarenabled(widgetId)
            mAuthorFont = WidgetsSettings.getGbsettingsWidgetsAuthorfont(widgetId)
            mShowToolbar = WidgetsSettings.getGbsettingsWidgetsShowToolbar(widgetId)
            mIsRtl = WidgetsSettings.getGbsettingsWidgetsIsrtl(widgetId)
            mActionIconColor = WidgetsSettings.getGbsettingsWidgetsActioniconColor(widgetId)
            mActionIconSelectedColor = WidgetsSettings.getGbsettingsWidgetsActioniconSelectedcolor(widgetId)
        }
    }

    /**
     * Public and bound once in init; only the play icon stays private, changed through
     * updateSoundControlIcon.
     */
    val mBackgroundImageView: ImageView
    val mDurationContainer: View
    val mDuration: TextView
    val mInfosTopView: GBTextView
    val mTitleView: ItemTitleView
    val mInfosBottom1View: GBTextView
    val mBottomContainer: View
    val mAuthorAvatarView: AuthorDefaultAvatarView
    val mAuthorNameAndInfosBottom2View: GBTextView
    val mToolbarView: CommonGrenadineListToolbar
    private val mPlayView: ImageView

    init {
        // Inflating with attachToRoot true puts the layout's views under this cell, which is why
        // every lookup below must come after it.
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_immersive_card_banner_cell, this, true)
        mBackgroundImageView = findViewById(R.id.widget_immersive_card_background)
        mDurationContainer = findViewById(R.id.widget_immersive_card_duration_container)
        mDuration = findViewById(R.id.widget_immersive_card_duration)
        mPlayView = findViewById(R.id.widget_immersive_card_play)
        mInfosTopView = findViewById(R.id.widget_immersive_card_infos_top)
        mTitleView = findViewById(R.id.widget_immersive_card_title)
        mInfosBottom1View = findViewById(R.id.widget_immersive_card_infos_bottom)
        mBottomContainer = findViewById(R.id.widget_immersive_card_bottom_info)
        mAuthorAvatarView = findViewById(R.id.widget_immersive_card_author_avatar)
        mAuthorNameAndInfosBottom2View = findViewById(R.id.widget_immersive_card_author_and_infos_bottom2)
        mToolbarView = findViewById(R.id.widget_immersive_card_toolbar)
        // Set last, after inflation, to the card size from cardLayoutParams, replacing whatever
        // params the cell had.
        layoutParams = cardLayoutParams(context)
    }

    /**
     * Needs parameters that generateWidgetParameters has filled; otherwise every flag is at its
     * neutral start, so for example the toolbar is hidden.
     */
    fun initUI(uiParameters: WPodcastImmersiveCardBannerCellUIParameters) {
        mTitleView.setIsRtl(uiParameters.mIsRtl)
        mTitleView.titleView.setGBSettingsFont(uiParameters.mTitleFont)
        // The top, bottom and author lines share the text font; only the title gets its own.
        listOf(mInfosTopView, mInfosBottom1View, mAuthorNameAndInfosBottom2View).forEach { it.setGBSettingsFont(uiParameters.mTextFont) }
        mToolbarView.initUI(uiParameters.mSectionId, uiParameters.mIsRtl, uiParameters.mActionIconColor, uiParameters.mActionIconSelectedColor)
        // GONE rather than INVISIBLE, so a hidden toolbar takes no room in the card.
        mToolbarView.visibility = if (uiParameters.mShowToolbar) View.VISIBLE else View.GONE
    }

    /** A sound that is not served in full can't be played: its pill is dimmed */
    fun setSoundControlEnabled(enabled: Boolean) {
        // A disabled view does not fire its click listener when tapped, so a tap on the pill no
        // longer reaches it; alpha 0.5 halves its opacity.
        mDurationContainer.isEnabled = enabled
        mDurationContainer.alpha = if (enabled) 1f else 0.5f
    }

    /** Pause while the sound plays or loads, play otherwise */
    fun updateSoundControlIcon(status: PlayerStatus) = mPlayView.setImageResource(
        if (status == PlayerStatus.PLAYING || status == PlayerStatus.LOADING) R.drawable.ic_pause_white_24dp else R.drawable.ic_play_arrow_white_24dp
    )
}
