package com.obvizo.v2.core.comments.standard.activities

import android.app.Activity
import com.obvizo.v2.core.data.links.GBLinksManager

/** An item's comments: no comments screen is part of the app, so their page opens in the system's viewer */
object CommentListActivity {

    @Suppress("UNUSED_PARAMETER")
    fun startActivity(activity: Activity, sectionId: String?, commentsUrl: String?, commentsPostUrl: String?,
                      itemId: String?, title: String?) {
        GBLinksManager.instance().processLink(activity, commentsUrl, sectionId, true)
    }
}
