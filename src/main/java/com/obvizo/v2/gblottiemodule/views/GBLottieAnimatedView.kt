/*
 * A Lottie animation view that plugs into the shared animated-view controls and logs load errors.
 */
package com.obvizo.v2.gblottiemodule.views

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.obvizo.v2.core.common.animations.AnimatedViewsUtils
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.TAG

class GBLottieAnimatedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LottieAnimationView(context, attrs), AnimatedViewsUtils.GBAnimatedView {

    init {
        setFailureListener { error ->
            GBLog.e(TAG, "Lottie failed to load", error)
        }
    }

    override fun pauseGBAnimation() = pauseAnimation()
    override fun restartGBAnimation() {
        // Rewinding first makes a restart replay from the first frame rather than resume where a
        // pause stopped.
        progress = 0f
        playAnimation()
    }
    override fun resetProgressGBAnimation() {
        // Only rewinds; the play or pause state is left as it is.
        progress = 0f
    }
}
