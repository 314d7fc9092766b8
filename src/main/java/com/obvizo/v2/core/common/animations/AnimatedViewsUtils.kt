package com.obvizo.v2.core.common.animations

object AnimatedViewsUtils {

    /** A view that plays an animation the app can pause, restart from the start, or rewind */
    interface GBAnimatedView {
        fun pauseGBAnimation()

        fun restartGBAnimation()

        fun resetProgressGBAnimation()
    }
}
