package com.obvizo.v2.core.comments.disqus

import android.app.Activity
import com.obvizo.v2.core.data.links.GBLinksManager

/** An item's Disqus thread: no Disqus screen is part of the app, so the thread's page opens in the system's viewer */
object DisqusCommentsActivity {

    @Suppress("UNUSED_PARAMETER")
    fun startActivity(activity: Activity, sectionId: String?, shortName: String?, disqusUrl: String?, title: String?,
                      disqusIdentifier: String?) {
        GBLinksManager.instance().processLink(activity, disqusUrl, sectionId, true)
    }
}
