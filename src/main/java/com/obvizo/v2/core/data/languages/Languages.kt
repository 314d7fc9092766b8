/*
 * Each getter returns one of the app's texts, read from the string resources through the
 * application context. Nothing is cached, so the text follows the resources in force when the
 * getter is called.
 */
package com.obvizo.v2.core.data.languages

import androidx.annotation.StringRes
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R

/**
 * The texts the app shows, from string resources (res/values/strings_languages.xml).
 */
object Languages {

    /**
     * The application context lets callers without an activity get texts; an unknown id throws
     * from getString.
     */
    private fun text(@StringRes id: Int): String = GBApplication.getAppContext().getString(id)

    @JvmStatic fun getOk() = text(R.string.languages_ok)
    @JvmStatic fun getGenericErrorMessage() = text(R.string.languages_generic_error_message)
    @JvmStatic fun getCantOpenLink() = text(R.string.languages_cant_open_link)
    @JvmStatic fun getBuyTicket() = text(R.string.languages_buy_ticket)
    @JvmStatic fun getMapShowMap() = text(R.string.languages_map_show_map)
    @JvmStatic fun getMapRefreshButton() = text(R.string.languages_map_refresh_button)
    @JvmStatic fun getCondensedToolbarComment() = text(R.string.languages_condensed_toolbar_comment)
    @JvmStatic fun getCondensedToolbarShare() = text(R.string.languages_condensed_toolbar_share)
    @JvmStatic fun getCondensedToolbarSaveBookmark() = text(R.string.languages_condensed_toolbar_save_bookmark)
    @JvmStatic fun getCondensedToolbarDeleteBookmark() = text(R.string.languages_condensed_toolbar_delete_bookmark)
    @JvmStatic fun getAccessibilityToolbarCommentButton() = text(R.string.languages_accessibility_toolbar_comment_button)
    @JvmStatic fun getAccessibilityToolbarShareButton() = text(R.string.languages_accessibility_toolbar_share_button)
    @JvmStatic fun getAccessibilityToolbarAddFavesButton() = text(R.string.languages_accessibility_toolbar_add_faves_button)
    @JvmStatic fun getAccessibilityToolbarRemoveFavesButton() = text(R.string.languages_accessibility_toolbar_remove_faves_button)
    @JvmStatic fun getAccessibilitySoundPlayButton() = text(R.string.languages_accessibility_sound_play_button)
    @JvmStatic fun getAccessibilitySoundPauseButton() = text(R.string.languages_accessibility_sound_pause_button)

    /** The pattern of a time of day, for SimpleDateFormat */
    @JvmStatic fun getGB_DATEHOUR() = text(R.string.languages_gb_datehour)
}
