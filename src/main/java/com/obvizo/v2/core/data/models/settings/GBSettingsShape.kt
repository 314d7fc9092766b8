package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.dpToPx
import com.obvizo.v2.data.Settings
import java.io.Serializable

/**
 * A corner style from settings: {"type": "sharp" | "rounded" | "round" | "custom", "radius": dp (custom only)}.
 * A missing or unknown type keeps defaultType.
 */
class GBSettingsShape(jsonNode: JsonNode?, defaultType: GBUIShape.ShapeType = GBUIShape.ShapeType.SHARP) : Serializable {
    var type: GBUIShape.ShapeType = Settings.getEnum(jsonNode, "type", defaultType)
    var radius: Int = Settings.getInt(jsonNode, "radius", 0)

    constructor() : this(null)

    constructor(other: GBSettingsShape) : this(null, other.type) {
        radius = other.radius
    }

    /** The corner radius the type gives, in dp or else in px: SHARP 0, ROUNDED 8 dp, CUSTOM its radius, ROUND one larger than any view */
    fun getRadiusBasedOnType(inDp: Boolean): Int = when (type) {
        GBUIShape.ShapeType.SHARP -> 0
        GBUIShape.ShapeType.ROUND -> ROUND_RADIUS
        GBUIShape.ShapeType.ROUNDED -> if (inDp) ROUNDED_RADIUS_DP else ROUNDED_RADIUS_DP.dpToPx
        GBUIShape.ShapeType.CUSTOM -> if (inDp) radius else radius.dpToPx
    }

    fun toGBUIShape(): GBUIShape = GBUIShape(type, radius.toFloat())

    companion object {
        private const val ROUNDED_RADIUS_DP = 8
        private const val ROUND_RADIUS = 10000
    }
}
