package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.core.common.views.background.data.GBBorderInfo
import com.obvizo.v2.data.Settings
import java.io.Serializable

/** A border from settings: {"color", "size": dp}. Without a node there is none (colour 0, size 0). */
class GBSettingsBorder(jsonNode: JsonNode?) : Serializable {
    var color = Settings.getColor(jsonNode, "color", 0)
    var size = Settings.getInt(jsonNode, "size", 0)

    /** The sides it is drawn on: all four */
    fun generateBorderInfo() = GBBorderInfo()
}
