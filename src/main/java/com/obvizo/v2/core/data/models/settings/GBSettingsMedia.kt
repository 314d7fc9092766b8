package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings

/** A picture from settings, static or animated: {"type": "image" | "lottie", "image": {...}, "lottie": {...}} */
class GBSettingsMedia(jsonNode: JsonNode?) {
    val type: MediaType = Settings.getEnum(jsonNode, "type", MediaType.UNKNOWN)
    val image = GBSettingsImage(Settings.getObject(jsonNode, "image"))
    val lottie = GBSettingsLottie(Settings.getObject(jsonNode, "lottie"))

    enum class MediaType { UNKNOWN, IMAGE, LOTTIE }
}
