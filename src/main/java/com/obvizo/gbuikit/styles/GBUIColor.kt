/*
 * Wraps an ARGB colour int; toInt returns it unchanged.
 */
package com.obvizo.gbuikit.styles

import androidx.annotation.ColorInt

/**
 * An ARGB colour.
 */
class GBUIColor(@ColorInt val color: Int) {

    fun toInt(): Int = color
}
