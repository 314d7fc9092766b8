package com.obvizo.v2.core.data.models.settings

import android.graphics.drawable.GradientDrawable
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings
import java.io.Serializable

/**
 * A colour gradient from settings: {"colors": ["#RRGGBB", ...], "orientation": "top_bottom" | "left_right" | ...}.
 * It is enabled when it has at least two colours.
 */
class GBSettingsGradient(jsonNode: JsonNode?) : Serializable {
    var colors: IntArray = Settings.getStringArray(jsonNode, "colors").map { Settings.parseColor(it, 0) }.toIntArray()
    var orientation: GradientDrawable.Orientation = Settings.getEnum(jsonNode, "orientation", GradientDrawable.Orientation.TOP_BOTTOM)

    constructor() : this(null as JsonNode?)

    /** A copy; a null source gives an empty gradient */
    constructor(other: GBSettingsGradient?) : this(null as JsonNode?) {
        other?.let { colors = it.colors.copyOf(); orientation = it.orientation }
    }

    val isEnabled: Boolean
        get() = colors.size >= 2

    fun generateDrawable(radius: Int): GradientDrawable = GradientDrawable(orientation, colors).apply {
        cornerRadius = radius.toFloat()
    }

    /** A radius larger than the view gives round ends */
    fun generateDrawable(radius: Float): GradientDrawable = GradientDrawable(orientation, colors).apply { cornerRadius = radius }
}
