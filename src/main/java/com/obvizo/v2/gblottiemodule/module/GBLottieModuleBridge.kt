/*
 * Builds a Lottie view for an animated-image request and reports the result through a listener
 * callback instead of a return value.
 */
package com.obvizo.v2.gblottiemodule.module

import android.content.Context
import android.widget.ImageView
import com.obvizo.v2.core.data.models.settings.GBSettingsLottie
import com.obvizo.v2.gbanimatedimagemodule.module.lottie.interfaces.ILottieInterface
import com.obvizo.v2.gblottiemodule.LottieManager
import com.obvizo.v2.modules.animatedimages.interfaces.IAnimatedImageModuleInterface
import java.lang.ref.WeakReference

class GBLottieModuleBridge: ILottieInterface {
    override fun getMediaAnimatedView(
        context: Context,
        gbSettingsLottie: GBSettingsLottie,
        cropType: ImageView.ScaleType,
        animatedImageListenerRef: WeakReference<IAnimatedImageModuleInterface.AnimatedImageViewListener>,
        applyAutoplaySetting: Boolean
    ) {
        // The listener is weakly held: taken before the view is made, it stays reachable until it is answered.
        val listener = animatedImageListenerRef.get()
        // An invalid setting skips LottieManager and goes to the failure branch, and a null view
        // from LottieManager does the same. The crop type is set only on a view that was created.
        val lottieView = gbSettingsLottie.takeIf { it.isValid() }?.let {
            LottieManager.getLottieView(context, it, applyAutoplaySetting)
        }?.apply {
            scaleType = cropType
        }

        // If the listener was already collected, neither callback runs and the built view is
        // dropped.
        if (lottieView != null) {
            listener?.onImageViewReceived(lottieView)
        } else {
            listener?.onImageViewFailed()
        }
    }

}
