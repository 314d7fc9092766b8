/*
 * Narrows the animated-image bridge to Lottie. The generic getAnimatedImageView gets a default
 * that passes every argument unchanged to getMediaAnimatedView, swapping the media for its lottie
 * settings, so an implementation writes only the Lottie variant.
 */
package com.obvizo.v2.gbanimatedimagemodule.module.lottie.interfaces

import android.content.Context
import android.widget.ImageView
import com.obvizo.v2.core.data.models.settings.GBSettingsLottie
import com.obvizo.v2.core.data.models.settings.GBSettingsMedia
import com.obvizo.v2.modules.animatedimages.interfaces.IAnimatedImageModuleInterface
import java.lang.ref.WeakReference

/** A Lottie bridge is an animated-image bridge: a media's animation is its Lottie settings */
interface ILottieInterface : IAnimatedImageModuleInterface {

    /**
     * Returns nothing; the outcome reaches the caller through the listener, which is held weakly
     * and so may already be collected when the answer is ready.
     */
    fun getMediaAnimatedView(context: Context, gbSettingsLottie: GBSettingsLottie, cropType: ImageView.ScaleType,
                             animatedImageListenerRef: WeakReference<IAnimatedImageModuleInterface.AnimatedImageViewListener>,
                             applyAutoplaySetting: Boolean)

    override fun getAnimatedImageView(context: Context, gbSettingsMedia: GBSettingsMedia, scaleType: ImageView.ScaleType,
                                      listenerRef: WeakReference<IAnimatedImageModuleInterface.AnimatedImageViewListener>,
                                      applyAutoplaySetting: Boolean) =
        getMediaAnimatedView(context, gbSettingsMedia.lottie, scaleType, listenerRef, applyAutoplaySetting)
}
