/*
 * Models a multi-select field whose choices and default ticks come from Settings, with the
 * selection stored as the chosen strings rather than as positions. initializeData fills both lists
 * and may shuffle the display order, and getFieldData writes the selection as a JSON array member
 * keyed by the field id.
 */
package com.obvizo.v2.core.forms.models

import com.obvizo.v2.data.Settings

class GBFieldCheckboxData(fieldObjectSettings: GBFieldObjectSettings) : GBFieldDataCommon(fieldObjectSettings) {
    var shouldCleanField: Boolean = false
    var selectedItemsList: ArrayList<String> = ArrayList()
    val choicesArray: ArrayList<String> = ArrayList()

    init {
        initializeData()
    }

    fun initializeData() {
        val choices = Settings.getGbsettingsSectionsFieldsChoices(fieldObjectSettings.sectionId, fieldObjectSettings.fieldId).toList()
        val defaultChoices = Settings.getGbsettingsSectionsFieldsDefaultchoiceAsArray(fieldObjectSettings.sectionId, fieldObjectSettings.fieldId).toList()
        choices.forEach {
            choicesArray.add(it)
        }
        // Defaults are a positional flag list where "1" marks a ticked choice, so they are matched
        // before the shuffle below; the selection keeps strings, so the later shuffle does not
        // change it.
        for (i in defaultChoices.indices) {
            if (defaultChoices[i] == "1") {
                selectedItemsList.add(choicesArray[i])
            }
        }

        if (Settings.getGbsettingsSectionsFieldsRandomchoices(fieldObjectSettings.sectionId, fieldObjectSettings.fieldId)) {
            choicesArray.shuffle()
        }
    }

    override fun isFieldFilled(): Boolean {
        return selectedItemsList.isNotEmpty()
    }

    override fun getFieldData(): String? {
        var fromattedData = ""
        fromattedData += "\"${fieldObjectSettings.fieldId}\":["
        // Becomes true once the first item is written, so only later items get a leading comma;
        // two picks a and b give "f1":["a","b"].
        var isItFirstItem = false
        selectedItemsList.forEach {
            fromattedData += if (!isItFirstItem) {
                isItFirstItem = true
                formatToJson(it.replace("\"","\\\""))
            } else {
                ",${formatToJson(it.replace("\"","\\\""))}"
            }
        }
        fromattedData += "]"

        return fromattedData
    }

    override fun resetData() {
        selectedItemsList.clear()
        choicesArray.clear()
        initializeData()
        // Reset restores the default ticks, may reshuffle the choices, and raises
        // shouldCleanField.
        shouldCleanField = true
    }

    private fun formatToJson(data: String): String? {
        return "\"$data\""
    }

    override fun isRegexOK(): Boolean {
        // At this moment, there is no further validation to be make.
        return true
    }
}
