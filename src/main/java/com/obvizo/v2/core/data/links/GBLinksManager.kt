package com.obvizo.v2.core.data.links

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.TAG
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.roots.RootActivity

/**
 * Follows links: a link of the app's own ([GBLinkScheme]) opens its section in the app, carrying the link as the
 * extra EXTRA_LINK_SCHEME; any other opens in the system's viewer.
 */
class GBLinksManager private constructor() {

    @JvmOverloads
    fun processLink(context: Context, url: String?, currentSectionId: String?, forceExternal: Boolean = false) {
        if (url.isNullOrEmpty()) return
        if (!forceExternal && processInternalLink(url, GBLinkContextBundle(context, url, currentSectionId))) return
        start(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /** Opens the link's section when it is a link of the app's own; false when it is not */
    fun processInternalLink(url: String?, linkContext: GBLinkContextBundle): Boolean {
        val scheme = GBLinkScheme.parse(url) ?: return false
        start(linkContext.context, Intent(linkContext.context, RootActivity::class.java)
            .putExtra(RootActivity.EXTRA_SECTION_ID, scheme.sectionId)
            .putExtra(EXTRA_LINK_SCHEME, scheme))
        return true
    }

    private fun start(context: Context, intent: Intent) {
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            GBLog.w(TAG, "Nothing on the device opens ${intent.data ?: intent.component}")
        }
    }

    companion object {
        const val EXTRA_LINK_SCHEME = "EXTRA_LINK_SCHEME"
        private val sInstance = GBLinksManager()

        @JvmStatic
        fun instance() = sInstance

        /** The base of the relative URLs in the app's HTML: the content server's */
        @JvmStatic
        fun getAppBaseURL(): String? = DataManager.instance().getItemsAbsoluteUrl("/")
    }
}
