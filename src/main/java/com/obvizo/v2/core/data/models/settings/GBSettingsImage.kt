package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.data.Settings
import java.io.Serializable

/** An image from settings: {"url"} */
class GBSettingsImage(jsonNode: JsonNode?) : Serializable {
    var imageUrl: String? = Settings.getString(jsonNode, "url", null)

    constructor() : this(null as JsonNode?)

    /** A copy; a null source gives an image without URL */
    constructor(other: GBSettingsImage?) : this(null as JsonNode?) {
        imageUrl = other?.imageUrl
    }

    val isValid: Boolean
        get() = Utils.isStringValid(imageUrl)
}
