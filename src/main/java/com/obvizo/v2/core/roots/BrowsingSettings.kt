package com.obvizo.v2.core.roots

import com.obvizo.v2.data.Settings

object BrowsingSettings {

    /** The first of the root's sections, "" when it has none */
    @JvmStatic
    fun getRootFirstSectionSectionId(): String = Settings.getGbsettingsRootSections().firstOrNull() ?: ""
}
