/*
 * Each style value is read from the settings node, with fonts and shape built from sub-objects. A
 * missing key gives titleout, a colour of 0 or a font and shape built without a node, except
 * errorColor, which stays null.
 */
package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings

/**
 * A form field's style from settings: {"layout": "titlein" | "titleout", "titleFont", "textFont", "placeholderFont",
 * "helperFont", "backgroundColor", "borderColor", "errorColor", "shape"}.
 */
class GBSettingsField(jsonNode: JsonNode?) {
    /**
     * Without a "layout" key the title sits outside the field.
     */
    val layout: String = Settings.getString(jsonNode, "layout", FIELDS_TITLEOUT)!!
    val titleFont = GBSettingsFont(Settings.getObject(jsonNode, "titleFont"))
    val textFont = GBSettingsFont(Settings.getObject(jsonNode, "textFont"))
    val placeholderFont = GBSettingsFont(Settings.getObject(jsonNode, "placeholderFont"))
    val helperFont = GBSettingsFont(Settings.getObject(jsonNode, "helperFont"))
    val backgroundColor = Settings.getColor(jsonNode, "backgroundColor", 0)
    val borderColor = Settings.getColor(jsonNode, "borderColor", 0)
    /**
     * Null when "errorColor" is absent, so callers can tell an unset error colour from the 0 that
     * backgroundColor and borderColor fall back to.
     */
    val errorColor: Int? = Settings.getObject(jsonNode, "errorColor")?.let { Settings.getColor(jsonNode, "errorColor", 0) }
    val shape = GBSettingsShape(Settings.getObject(jsonNode, "shape"))

    companion object {
        // The two values the "layout" key is compared against.
        const val FIELDS_TITLEIN = "titlein"
        const val FIELDS_TITLEOUT = "titleout"
    }
}
