package com.obvizo.v2.core.roots

import com.obvizo.v2.data.Settings

object BrowsingSettings {

    /** The first of the root's sections, "" when it has none */
    @JvmStatic
    fun getRootFirstSectionSectionId(): String = Settings.getGbsettingsRootSections().firstOrNull() ?: ""

    /** How the root shows its sections, from gbsettings.root.type ("tabbar", "floatingtabbar") */
    enum class GBBrowsingModeType(val key: String) {
        BROWSING_MODE_TABBAR("tabbar"),
        BROWSING_MODE_FLOATINGTABBAR("floatingtabbar"),
    }
}
