package com.obvizo.v2.core.data.images.plugins

import android.widget.ImageView

/** Fades a loaded image in as it is displayed */
class FadeDisplayImagePlugin {

    fun onImageDisplayed(imageView: ImageView) {
        imageView.alpha = 0f
        imageView.animate().alpha(1f).setDuration(FADE_MILLIS).start()
    }

    private companion object {
        const val FADE_MILLIS = 300L
    }
}
