/*
 * Models a single-choice field whose selection is an index into choicesArray, with -1 meaning
 * nothing is chosen. The choices and the default index come from Settings. When random order is
 * configured, the list is shuffled and the index is moved so it still points at the same text.
 * getFieldData writes the chosen text, or an empty string, as a JSON member.
 */
package com.obvizo.v2.core.forms.models

import com.obvizo.v2.data.Settings

class GBFieldRadioData(fieldObjectSettings: GBFieldObjectSettings) : GBFieldDataCommon(fieldObjectSettings) {
    var selectedChoice: Int = -1
        private set

    var choicesArray: ArrayList<String> = ArrayList()
        private set

    init {
        initializeData()
    }

    fun initializeData() {
        val choices = Settings.getGbsettingsSectionsFieldsChoices(fieldObjectSettings.sectionId, fieldObjectSettings.fieldId)
        selectedChoice = Settings.getGbsettingsSectionsFieldsDefaultchoice(fieldObjectSettings.sectionId, fieldObjectSettings.fieldId)
        choicesArray = ArrayList()

        choices.forEach {
            choicesArray.add(it)
        }

        if (Settings.getGbsettingsSectionsFieldsRandomchoices(fieldObjectSettings.sectionId, fieldObjectSettings.fieldId)) {
            // The default text is captured before shuffling because the index is only valid in the
            // original order; an unset or out-of-range default gives no text to follow, so the
            // index is left as it is.
            val selectedValue = if (selectedChoice == -1 || selectedChoice >= choicesArray.size) {
                null
            } else {
                choicesArray[selectedChoice]
            }

            choicesArray.shuffle()
            if (selectedValue != null) {
                for (i in 0 until  choicesArray.size) {
                    // The first matching text wins, so duplicate choice labels resolve to the
                    // earliest position after the shuffle.
                    if (selectedValue.contentEquals(choicesArray[i])) {
                        selectedChoice = i
                        break
                    }
                }
            }
        }
    }

    override fun getFieldData(): String? {
        // Guards against an unset or out-of-range index, which yields an empty value.
        if (choicesArray.isNotEmpty() && selectedChoice != -1 && selectedChoice < choicesArray.size) {
            return formatToJson(choicesArray[selectedChoice])
        }
        return formatToJson("")
    }

    override fun isFieldFilled(): Boolean {
        return selectedChoice != -1
    }

    override fun isRegexOK(): Boolean {
        // At this moment, there is no further validation to be make.
        return true
    }

    fun updateSelectedChoice(selectedChoiceValue: String?) {
        if (selectedChoiceValue != null) {
            // An unknown value gives -1 and clears the selection, while null leaves it unchanged.
            this.selectedChoice = choicesArray.indexOf(selectedChoiceValue)
        }
    }

    override fun resetData() {
        // Clearing first and then reloading restores the configured default, reshuffling if random
        // order is on.
        choicesArray.clear()
        selectedChoice = -1
        initializeData()
    }

    private fun formatToJson(data: String): String? {
        return "\"${fieldObjectSettings.fieldId}\":\"${cleanQuotes(data)}\""
    }
}
