package com.obvizo.v2.gblottiemodule

import android.content.Context
import com.airbnb.lottie.LottieDrawable
import com.obvizo.v2.core.data.models.settings.GBSettingsLottie
import com.obvizo.v2.core.data.models.settings.GBSettingsLottie.LottieAnimationDirection
import com.obvizo.v2.core.data.models.settings.GBSettingsLottie.LottieAnimationMode
import com.obvizo.v2.gblottiemodule.views.GBLottieAnimatedView

/** Lottie views made from the settings */
object LottieManager {

    /**
     * A view of the animation file (a path in the assets, or an http(s) URL), played as the settings say; null
     * without a file. It plays at once only when the caller applies the autoplay setting and that setting is on.
     */
    fun getLottieView(context: Context, settings: GBSettingsLottie, applyAutoplaySetting: Boolean): GBLottieAnimatedView? {
        val file = settings.fileUrl?.takeIf { it.isNotBlank() } ?: return null
        return GBLottieAnimatedView(context).apply {
            if (file.startsWith("http")) setAnimationFromUrl(file) else setAnimation(file.trimStart('/'))
            // A negative speed plays backwards
            speed = if (settings.direction == LottieAnimationDirection.REVERSE) -settings.speed else settings.speed
            repeatCount = if (settings.loop) LottieDrawable.INFINITE else settings.count
            repeatMode = if (settings.mode == LottieAnimationMode.BOUNCE) LottieDrawable.REVERSE else LottieDrawable.RESTART
            setBackgroundColor(settings.backgroundColor)
            if (applyAutoplaySetting && settings.autoplay) playAnimation()
        }
    }
}
