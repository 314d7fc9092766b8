package com.obvizo.v2.core.common.views.background.data

import com.obvizo.gbuikit.drawing.data.GBUIBorderInfo

/**
 * The sides of a border that are drawn; all four by default.
 */
data class GBBorderInfo(
    val drawLeft: Boolean = true,
    val drawTop: Boolean = true,
    val drawRight: Boolean = true,
    val drawBottom: Boolean = true,
) {
    fun toGBUIBorderInfo() = GBUIBorderInfo(drawLeft, drawTop, drawRight, drawBottom)
}
