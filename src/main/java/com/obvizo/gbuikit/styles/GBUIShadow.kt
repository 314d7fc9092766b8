package com.obvizo.gbuikit.styles

import android.graphics.Color

/**
 * A drop shadow. Blur and offset are in dp; a level gives their defaults.
 */
class GBUIShadow(
    val enabled: Boolean,
    val level: ShadowLevels,
    val position: ShadowPosition,
    val color: GBUIColor = GBUIColor(Color.BLACK),
    val opacity: Float = level.opacity,
    val blur: Float = level.blur,
    val offset: Offset? = Offset(0f, level.offsetY),
) {
    class Offset(val x: Float, val y: Float)

    enum class ShadowLevels(val blur: Float, val offsetY: Float, val opacity: Float) {
        LEVEL1(4f, 2f, 0.2f),
        LEVEL2(8f, 4f, 0.25f),
        LEVEL3(16f, 8f, 0.3f),
    }

    enum class ShadowPosition {
        INTERNAL, EXTERNAL
    }
}
