package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.gbuikit.utils.dpToPx
import com.obvizo.v2.data.Settings

/** Margins from settings: {"left", "top", "right", "bottom"} in dp, or in px when read with inPx */
class GBSettingsMargin(jsonNode: JsonNode?, inPx: Boolean) {
    private fun read(node: JsonNode?, key: String, inPx: Boolean) = Settings.getInt(node, key, 0).let { if (inPx) it.dpToPx else it }

    val marginLeft = read(jsonNode, "left", inPx)
    val marginTop = read(jsonNode, "top", inPx)
    val marginRight = read(jsonNode, "right", inPx)
    val marginBottom = read(jsonNode, "bottom", inPx)
}
