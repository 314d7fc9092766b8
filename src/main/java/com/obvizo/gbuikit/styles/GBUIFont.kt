package com.obvizo.gbuikit.styles

import android.graphics.Typeface

/**
 * A text style: size in sp, colour and typeface (the default one when null).
 */
class GBUIFont(
    val size: Float,
    val color: GBUIColor,
    val typeface: Typeface? = null,
)
