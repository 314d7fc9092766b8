package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.v2.data.Settings
import java.io.Serializable

/**
 * A shadow from settings: {"enabled": bool, "level": 1..3, "position": "external" | "internal", "color", "opacity"}.
 * Without a node the shadow is off.
 */
class GBSettingsShadow(jsonNode: JsonNode?) : Serializable {
    var enabled = Settings.getBool(jsonNode, "enabled", false)
    var level = GBUIShadow.ShadowLevels.entries[(Settings.getInt(jsonNode, "level", 1) - 1).coerceIn(0, 2)]
    var position: GBUIShadow.ShadowPosition = Settings.getEnum(jsonNode, "position", GBUIShadow.ShadowPosition.EXTERNAL)
    var color = Settings.getColor(jsonNode, "color", android.graphics.Color.BLACK)
    var opacity = Settings.getFloat(jsonNode, "opacity", level.opacity)

    fun toGBUIShadow(): GBUIShadow = GBUIShadow(enabled, level, position, GBUIColor(color), opacity)
}
