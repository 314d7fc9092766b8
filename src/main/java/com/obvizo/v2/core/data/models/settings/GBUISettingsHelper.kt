package com.obvizo.v2.core.data.models.settings

import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2

/** Turns settings models into the UI kit's drawing styles */
object GBUISettingsHelper {

    /** Colour and opacity, with the gradient when it is enabled */
    fun buildGBUIBackground(background: GBSettingsBackground): GBUIBackgroundV2 = GBUIBackgroundV2(
        GBUIColor(background.color),
        background.opacity,
        background.gradient?.takeIf { it.isEnabled }?.let { GBUIBackgroundV2.Gradient(it.colors, it.orientation) },
    )

    /** A missing shape is sharp */
    fun buildGBUIShape(shape: GBSettingsShape?): GBUIShape = shape?.toGBUIShape() ?: GBUIShape(GBUIShape.ShapeType.SHARP)
}
