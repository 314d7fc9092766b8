package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings

/** The style of a button from settings; the default style when built without settings */
class GBSettingsButton {
    var font = GBSettingsFont()
    var background = GBSettingsBackground()
    var shape = GBSettingsShape()
    var isUppercase = false

    constructor()

    /** {"font": {...}, "background": {...}, "shape": {...}, "uppercase": true} */
    constructor(node: JsonNode?) {
        font = GBSettingsFont(node?.path("font"))
        background = GBSettingsBackground(node?.path("background"))
        shape = GBSettingsShape(node?.path("shape"))
        isUppercase = Settings.getBool(node, "uppercase", false)
    }
}
