package com.obvizo.v2.core.data.links

import android.app.Activity
import android.content.Context

/** Where a link was followed from: the context, the link and the section showing it */
class GBLinkContextBundle(val context: Context, val url: String?, val sectionId: String?) {

    companion object {
        /** A link followed in a web view of the activity */
        @JvmStatic
        fun createWebviewContext(activity: Activity, url: String?, sectionId: String?) = GBLinkContextBundle(activity, url, sectionId)
    }
}
