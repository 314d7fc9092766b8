package com.obvizo.gbuikit.components.tabbar

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.obvizo.gbuikit.components.tabbar.managers.GBUITabBarManager

/**
 * This class is a view that displays tab bar items, arranged horizontally.
 */

public open class GBUITabBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Defaults to MEDIUM, the same size every GBUITabBarItem applies to itself when it is created.
     */
    var itemSize: GBUITabBarItem.Size = GBUITabBarItem.Size.MEDIUM
        set(value) {
            field = value
            // The bar's items take the new size
            for (i in 0 until childCount) (getChildAt(i) as? GBUITabBarItem)?.setSize(value)
        }

    // No manager is kept: reads always give null and writes are ignored
    var manager: GBUITabBarManager?
        get() = null
        set(value) {}

    init {
        orientation = HORIZONTAL
    }


}
