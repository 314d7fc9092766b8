/*
 * Reads a field's configuration once from Settings, keyed by section and field id, and keeps it
 * for the field data classes that query the type, the required flag and the ids.
 */
package com.obvizo.v2.core.forms.models

import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class GBFieldObjectSettings(val sectionId:String, val fieldId:String) {
    var fieldType :SettingsConstants.FormsFieldType
        private set
    val isRequired: Boolean
    val instructions: String

    private val title :String

    val placeholder: String

    init {
        fieldType = SettingsConstants.FormsFieldType.UNKNOWN
        isRequired  = Settings.getGbsettingsSectionsFieldsRequired(sectionId, fieldId)
        instructions = Settings.getGbsettingsSectionsFieldsInstructions(sectionId, fieldId)
        title = Settings.getGbsettingsSectionsFieldsTitle(sectionId, fieldId)
        fieldType = Settings.getGbsettingsSectionsFieldsFieldtype(sectionId, fieldId)
        placeholder = Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId)
    }

    fun getDisplayTitle(): String {
        // Marks required fields with a trailing asterisk, so "Email" becomes "Email *"; an empty
        // title is returned as is.
        return if(isRequired && title.isNotEmpty()) {
            "$title *"
        } else {
            title
        }
    }
}
