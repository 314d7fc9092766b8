/*
 * Turns a media setting into a View and hands it to a caller's listener held through a
 * WeakReference, so results for a listener that has been collected are dropped. Unknown media
 * fails at once. Image media, or any media while the animated module is off, becomes a static
 * GBImageView. Other media goes to the module bridge, and if the bridge fails the code falls back
 * to the static image. Module listeners are kept in a shared set until they answer, since the
 * bridge only receives them weakly.
 */
package com.obvizo.v2.core.common.animations

import android.content.Context
import android.view.View
import android.widget.ImageView.ScaleType
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.settings.GBSettingsImage
import com.obvizo.v2.core.data.models.settings.GBSettingsMedia
import com.obvizo.v2.core.data.models.settings.GBSettingsMedia.MediaType
import com.obvizo.v2.modules.animatedimages.GBAnimatedImageModuleManager
import com.obvizo.v2.modules.animatedimages.interfaces.IAnimatedImageModuleInterface
import java.lang.ref.WeakReference

object AnimatedImagesManager {

    /** The module listeners not answered yet: the bridge holds them weakly, so they are kept here until then */
    private val mPendingModuleListeners = HashSet<IAnimatedImageModuleInterface.AnimatedImageViewListener>()

    /**
     * applyAutoplaySetting reaches only the bridge, while scaleType is applied on both the static
     * path and the module path.
     */
    fun getAnimatedImageView(context: Context, gbSettingsMedia: GBSettingsMedia, animatedImagesListenerRef: WeakReference<AnimatedImagesListener>,
                             scaleType: ScaleType, applyAutoplaySetting: Boolean) {
        // This check comes first, so unknown media fails even when the module is off, and no
        // static image is tried.
        if (gbSettingsMedia.type == MediaType.UNKNOWN) {
            animatedImagesListenerRef.get()?.onAnimatedImageRetrieveFail()
        } else if (gbSettingsMedia.type == MediaType.IMAGE ||
            !GBAnimatedImageModuleManager.isModuleActivated()) {
            if (gbSettingsMedia.image.isValid) {
                animatedImagesListenerRef.get()?.onAnimatedImageRetrieveSuccess(getSimpleImageView(context, gbSettingsMedia.image, scaleType))
            } else {
                animatedImagesListenerRef.get()?.onAnimatedImageRetrieveFail()
            }
        } else {
            // also adds the listener to the set before the WeakReference is built and the bridge
            // is called, so a callback made during the call still finds it to remove; a bridge
            // that never answers leaves it in the set.
            GBAnimatedImageModuleManager.getBridgeImplementation().getAnimatedImageView(context, gbSettingsMedia, scaleType, WeakReference( object : IAnimatedImageModuleInterface.AnimatedImageViewListener {
                override fun onImageViewReceived(view: View) {
                    mPendingModuleListeners.remove(this)
                    animatedImagesListenerRef.get()?.onAnimatedImageRetrieveSuccess(view)
                }

                override fun onImageViewFailed() {
                    mPendingModuleListeners.remove(this)
                    // Fall back to the static image when the animated one could not be loaded
                    if (gbSettingsMedia.image.isValid) {
                        animatedImagesListenerRef.get()?.onAnimatedImageRetrieveSuccess(getSimpleImageView(context, gbSettingsMedia.image, scaleType))
                    } else {
                        animatedImagesListenerRef.get()?.onAnimatedImageRetrieveFail()
                    }
                }

            }.also { mPendingModuleListeners.add(it) }), applyAutoplaySetting)
        }
    }

    /**
     * Does not check isValid; both callers do that before calling.
     */
    internal fun getSimpleImageView(context: Context, gbSettingsImage: GBSettingsImage, scaleType: ScaleType): GBImageView {
        val imageView = GBImageView(context)
        imageView.scaleType = scaleType
        imageView.setImageBitmap(DataManager.instance().getSettingsBitmap(gbSettingsImage.imageUrl))
        return imageView
    }

    interface AnimatedImagesListener {
        /**
         * Called when the download and view creation of the animatedImage is completed and successful
         *
         * @param animatedView the view with the animatedImage
         */
        fun onAnimatedImageRetrieveSuccess(animatedView: View)
        fun onAnimatedImageRetrieveFail()


    }
}
