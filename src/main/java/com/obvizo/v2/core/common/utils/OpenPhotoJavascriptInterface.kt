package com.obvizo.v2.core.common.utils

import android.app.Activity
import android.webkit.JavascriptInterface
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.GBPhotoGalleryContent

/**
 * The page's bridge for its gallery pictures ("GalleryPicture"): the page's fadeIn makes a tap on a picture call
 * [openPhoto] with its id. The photo goes to the listener when one is given, else it opens at its large URL (its URL
 * when it has no large one) in the system's viewer. Nothing opens for an unknown id or when photo taps are disabled.
 */
class OpenPhotoJavascriptInterface(
    private val activity: Activity,
    private val photos: LinkedHashMap<String, GBPhotoGalleryContent>,
    private val listener: ((GBPhotoGalleryContent) -> Unit)?,
    private val clickPhotoDisabled: Boolean
) {

    @JavascriptInterface
    fun openPhoto(id: String?) {
        val photo = photos[id]
        if (photo == null || clickPhotoDisabled) return
        activity.runOnUiThread {
            if (listener != null) listener.invoke(photo)
            else IntentUtils.doActionView(activity, DataManager.instance().getItemsAbsoluteUrl(
                photo.largeUrl.takeIf { Utils.isStringValid(it) } ?: photo.url))
        }
    }
}
