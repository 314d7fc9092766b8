/*
 * Declares an open class with no members, which other code can subclass.
 */
package com.obvizo.gbuikit.components.tabbar.managers

open class GBUITabBarItemManager
