package com.obvizo.v2.core.common.navbar.utils

import com.obvizo.gbuikit.utils.dpToPx
import com.obvizo.v2.GBApplication
import com.obvizo.v2.data.Settings

/**
 * Navbar heights in px. The navbar is drawn under the status bar, so each height counts the top inset; then comes
 * the bar: 56 dp when small (or collapsed), 112 dp when large.
 */
object NavbarUtils {

    /** Sizes, as the Int forms of the height getters take them */
    const val NAVBAR_SMALL = 0
    const val NAVBAR_LARGE = 1

    private const val SMALL_HEIGHT_DP = 56
    private const val LARGE_HEIGHT_DP = 112

    @JvmStatic
    fun getNavbarSize(sectionId: String): Int = if (Settings.getGbsettingsSectionsNavbarLarge(sectionId)) NAVBAR_LARGE else NAVBAR_SMALL

    /** The height of the section's navbar */
    @JvmStatic
    fun getNavbarHeight(sectionId: String): Int = getNavbarHeight(getNavbarSize(sectionId))

    /** The height of a navbar of this size */
    @JvmStatic
    fun getNavbarHeight(navbarSize: Int): Int = GBApplication.getCurrentSystemAndCutoutInsetsValue().top + getBarHeight(navbarSize)

    /** The height of the bar alone, below the status bar */
    @JvmStatic
    fun getBarHeight(navbarSize: Int): Int = (if (navbarSize == NAVBAR_LARGE) LARGE_HEIGHT_DP else SMALL_HEIGHT_DP).dpToPx

    /** A collapsed navbar is small whatever the section's */
    @JvmStatic
    fun getCollapsedNavbarHeight(sectionId: String): Int = getNavbarHeight(NAVBAR_SMALL)

    /** A collapsed navbar is small whatever the size */
    @JvmStatic
    fun getCollapsedNavbarHeight(navbarSize: Int): Int = getNavbarHeight(NAVBAR_SMALL)

    /** A small navbar whose background lets the content show through */
    @JvmStatic
    fun isNavbarSmallAndTransparent(sectionId: String): Boolean =
        getNavbarSize(sectionId) == NAVBAR_SMALL && Settings.getGbsettingsSectionsNavbarBackground(sectionId).isTransparent
}
