package com.obvizo.v2.modules.animatedimages.interfaces

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.obvizo.v2.core.data.models.settings.GBSettingsMedia
import java.lang.ref.WeakReference

/** The animated-image module's bridge: a view for an animated settings media */
interface IAnimatedImageModuleInterface {

    /** Answers the listener once: the view, or the failure */
    fun getAnimatedImageView(context: Context, gbSettingsMedia: GBSettingsMedia, scaleType: ImageView.ScaleType,
                             listenerRef: WeakReference<AnimatedImageViewListener>, applyAutoplaySetting: Boolean)

    interface AnimatedImageViewListener {
        fun onImageViewReceived(view: View)

        fun onImageViewFailed()
    }
}
