package com.obvizo.v2.core.common.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object IntentUtils {

    /** Opens the URL in the app that views it; nothing when no app can */
    @JvmStatic
    fun doActionView(context: Context, url: String?) {
        doActionViewAndGetCanResolveIntent(context, url)
    }

    /** Opens the URL in the app that views it, and tells whether one could */
    @JvmStatic
    fun doActionViewAndGetCanResolveIntent(context: Context, url: String?): Boolean {
        if (!Utils.isStringValid(url)) return false
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            GBLog.w(TAG, "No app views $url")
            false
        }
    }

    /** Offers the item's title and URL to the apps that share text (the item's id and section are not shared) */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun share(context: Context, title: String?, url: String?, id: String?, sectionId: String?) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, title)
            .putExtra(Intent.EXTRA_TEXT, listOfNotNull(title, url).joinToString("\n"))
        val chooser = Intent.createChooser(send, title)
        if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }
}
