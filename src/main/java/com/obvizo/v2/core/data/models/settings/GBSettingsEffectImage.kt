package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.v2.data.Settings
import java.io.Serializable

/**
 * The overlay drawn over an image: {"type": 1 (gradient) | 2 (colour at an opacity) | else none,
 * "gradient": {...}, "color", "opacity"}.
 */
class GBSettingsEffectImage(jsonNode: JsonNode?) : Serializable {
    val type = Settings.getInt(jsonNode, "type", 0)
    val gradient = GBSettingsGradient(Settings.getObject(jsonNode, "gradient"))
    val opacity = ColorOpacity(GBUIColor(Settings.getColor(jsonNode, "color", 0)), Settings.getFloat(jsonNode, "opacity", 1f))

    class ColorOpacity(val color: GBUIColor, val value: Float) : Serializable
}
