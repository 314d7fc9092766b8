package com.obvizo.gbuikit.components.tabbar

import com.obvizo.gbuikit.components.tabbar.managers.GBUITabBarItemManager

/**
 * This internal class is used for binding actions to tab bar items.
 */

internal class GBUITabBarItemAction(private val bar: GBUITabBar, private val itemManager: GBUITabBarItemManager) : () -> Unit {

    /**
     * Because this class is a () -> Unit, an instance can be passed wherever a no-argument
     * callback is expected.
     */
    override fun invoke() {
        invokeManager()
    }

    fun invokeManager() {
        bar.manager
    }
}
