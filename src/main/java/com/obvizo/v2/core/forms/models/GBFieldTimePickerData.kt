/*
 * Holds a form time field's value as a nullable Calendar, which is seeded from a configured
 * default time string and replaced through updateCalendar. getFieldData turns it into a JSON
 * key-value fragment keyed by the field id.
 */
package com.obvizo.v2.core.forms.models

import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar

class GBFieldTimePickerData(fieldObjectSettings: GBFieldObjectSettings) : GBFieldDataCommon(fieldObjectSettings) {

    /**
     * Null means no time has been chosen, and isFieldFilled reports exactly this.
     */
    private var currentCalendar: Calendar? = null

    init {
        initializeData()
    }

    fun initializeData() {
        // The default is parsed with the pattern returned by Languages.getGB_DATEHOUR(). A string
        // that fails isStringValid leaves the calendar untouched.
        val defaultField = Settings.getGbsettingsSectionsFieldsDefaulttime(fieldObjectSettings.sectionId, fieldObjectSettings.fieldId)
        if (Utils.isStringValid(defaultField)) {
            try {
                currentCalendar = Calendar.getInstance()
                val sdf: DateFormat = SimpleDateFormat(Languages.getGB_DATEHOUR())
                currentCalendar?.time = sdf.parse(defaultField)
            } catch (ignored: Exception) {
            }
        }
    }

    override fun isRegexOK(): Boolean {
        return true
    }

    override fun isFieldFilled(): Boolean {
        return currentCalendar != null
    }

    override fun getFieldData(): String {
        currentCalendar?.let {
            // Hour and minute are not zero-padded, so 09:05 yields "id":"9:5".
            return formatToJson("${it.get(Calendar.HOUR_OF_DAY)}:${it.get(Calendar.MINUTE)}")
        }
        return formatToJson("")
    }

    override fun resetData() {
        // Clearing first means a field without a valid default ends up empty again.
        currentCalendar = null
        initializeData()
    }

    private fun formatToJson(data: String): String {
        return "\"" + fieldObjectSettings.fieldId + "\":\"" + data + "\""
    }

    fun updateCalendar(calendar: Calendar) {
        currentCalendar = calendar
    }

    fun getCalendar(): Calendar? {
        return currentCalendar
    }
}
