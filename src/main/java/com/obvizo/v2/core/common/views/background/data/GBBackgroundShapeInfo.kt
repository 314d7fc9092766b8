package com.obvizo.v2.core.common.views.background.data

import com.obvizo.gbuikit.drawing.data.GBUIShapeInfo

/**
 * The corners of a background that take its shape: the four corners, in the order top left, top right, bottom
 * left, bottom right (all by default). A straight side rounds neither of its corners, and a background that is
 * not the last of its group rounds no bottom corner. dropShadow tells whether the background casts its shadow.
 */
class GBBackgroundShapeInfo(
    topLeft: Boolean = true,
    topRight: Boolean = true,
    bottomLeft: Boolean = true,
    bottomRight: Boolean = true,
    straightLeft: Boolean = false,
    straightRight: Boolean = false,
    last: Boolean = true,
    val dropShadow: Boolean = true,
) {
    val shapeOnTopLeft = topLeft && !straightLeft
    val shapeOnTopRight = topRight && !straightRight
    val shapeOnBottomLeft = bottomLeft && last && !straightLeft
    val shapeOnBottomRight = bottomRight && last && !straightRight

    fun toGBUIShapeInfo() = GBUIShapeInfo(shapeOnTopLeft, shapeOnTopRight, shapeOnBottomLeft, shapeOnBottomRight)

    companion object {
        /** No rounded corner and no shadow */
        @JvmStatic
        fun getAsNoShape() = GBBackgroundShapeInfo(false, false, false, false, dropShadow = false)
    }
}
