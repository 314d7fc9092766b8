package com.obvizo.gbuikit.components.shadow.externalshadow

import android.graphics.Path
import android.graphics.RectF

object GBUIShadowShapeUtils {

    /**
     * A rectangle with the same radius on its four corners; a negative radius gives square corners.
     */
    fun roundedRect2(left: Float, top: Float, right: Float, bottom: Float, radius: Float): Path {
        val r = if (radius < 0) 0f else radius
        return Path().apply {
            addRoundRect(RectF(left, top, right, bottom), r, r, Path.Direction.CW)
        }
    }
}
