package com.obvizo.gbuikit.styles.v2

import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable

import com.obvizo.gbuikit.styles.GBUIColor

/**
 * A background: a colour at an opacity, and optionally a gradient or an image over it.
 */
class GBUIBackgroundV2(
    val color: GBUIColor,
    val opacity: Float = 1f,
    val gradient: Gradient? = null,
    val image: Image? = null,
) {
    class Gradient(
        val colors: IntArray,
        val orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.TOP_BOTTOM,
    ) {
        // A gradient needs at least two colours
        val isValid: Boolean
            get() = colors.size >= 2
    }

    class Image(val bitmap: Bitmap?) {
        val isValid: Boolean
            get() = bitmap != null
    }
}
