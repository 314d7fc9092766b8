package com.obvizo.v2.core.roots

import com.obvizo.v2.core.common.activities.GBNavbarActivity

/**
 * The launcher screen: shows one section, the one named by the intent extra "sectionId", else the root's first section
 * (as every GBNavbarActivity picks it), under the section's navbar.
 */
class RootActivity : GBNavbarActivity() {

    companion object {
        const val EXTRA_SECTION_ID = GBNavbarActivity.EXTRA_SECTION_ID
    }
}
