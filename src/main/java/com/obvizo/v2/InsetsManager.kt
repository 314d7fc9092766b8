package com.obvizo.v2

import com.obvizo.gbuikit.utils.dpToPx
import com.obvizo.v2.core.data.models.GBWindowInsets

/**
 * The space, in px, that a section's content keeps free of the system bars and of what the app draws over it
 * (the root's tab bar, a floating button registered by the section).
 */
object InsetsManager {

    /** What covers a screen: the window's insets and the height registered for its section */
    data class OnScreenState(val insets: GBWindowInsets, val additionalHeight: Int)

    private const val TAB_BAR_HEIGHT_DP = 56

    private val additionalHeights = mutableMapOf<String, Int>()

    /** The height that something the section draws at its bottom (a floating button) covers */
    @JvmStatic
    fun setAdditionalHeight(sectionId: String, height: Int) {
        additionalHeights[sectionId] = height
    }

    /**
     * The bottom system inset when applyBottomNavigationInset, plus the root's tab bar when there is one and the
     * section is a main one, plus the section's additional height when insetBottom, plus the top inset when isNavBar.
     */
    @JvmStatic
    @JvmOverloads
    fun getInsetValue(
        sectionId: String?,
        hasTabBar: Boolean = false,
        insetBottom: Boolean = true,
        isMainSection: Boolean = true,
        isNavBar: Boolean = false,
        applyBottomNavigationInset: Boolean = true,
    ): Int {
        val insets = GBApplication.getCurrentSystemAndCutoutInsetsValue()
        return (if (applyBottomNavigationInset) insets.bottom else 0) +
            (if (hasTabBar && isMainSection) TAB_BAR_HEIGHT_DP.dpToPx else 0) +
            (if (insetBottom) additionalHeights[sectionId] ?: 0 else 0) +
            (if (isNavBar) insets.top else 0)
    }
}
