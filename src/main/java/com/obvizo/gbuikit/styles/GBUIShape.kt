package com.obvizo.gbuikit.styles

/**
 * A corner style. The radius, in dp, is read for CUSTOM shapes only.
 */
class GBUIShape(
    val shapeType: ShapeType,
    val radius: Float = 0f,
) {
    enum class ShapeType {
        SHARP, ROUNDED, ROUND, CUSTOM
    }
}
