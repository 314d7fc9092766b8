package com.obvizo.v2.core.common.utils

import android.app.AlertDialog
import android.content.Context
import androidx.annotation.StringRes
import com.obvizo.v2.R

/**
 * Asks the user where a picture for the page comes from: the camera or the gallery.
 */
object MediaUtils {

    enum class MediaType(@StringRes val cameraLabel: Int) { PICTURE(R.string.media_take_picture), VIDEO(R.string.media_take_video) }

    enum class MediaGetterType { CAMERA, GALLERY }

    /** Told once per popup: the source chosen, or that the popup went away without a choice */
    interface MediaGetterListener {
        fun onMediaGetterSelected(mediaGetterType: MediaGetterType)
        fun onMediaGetterDismissed()
    }

    fun showMediaTypeChoicePopup(context: Context, mediaType: MediaType, listener: MediaGetterListener) {
        var chosen = false
        AlertDialog.Builder(context)
            .setItems(arrayOf(context.getString(mediaType.cameraLabel), context.getString(R.string.media_choose_from_gallery))) { _, which ->
                chosen = true
                listener.onMediaGetterSelected(if (which == 0) MediaGetterType.CAMERA else MediaGetterType.GALLERY)
            }
            .setOnDismissListener { if (!chosen) listener.onMediaGetterDismissed() }
            .show()
    }
}
