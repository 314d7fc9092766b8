/*
 * Stores a date field's value as epoch milliseconds, with -1 meaning no date, seeded from a
 * configured default in year-month-day form. getFieldData writes it back as a year-month-day
 * string member keyed by the field id.
 */
package com.obvizo.v2.core.forms.models

import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.data.Settings
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class GBFieldDatePickerData(fieldObjectSettings: GBFieldObjectSettings) : GBFieldDataCommon(fieldObjectSettings) {
    var dateMillis: Long = -1

    init {
        initializeData()
    }

    fun initializeData() {
        val calendar: Calendar = Calendar.getInstance()
        val defaultDate = Settings.getGbsettingsSectionsFieldsDefaultdate(fieldObjectSettings.sectionId, fieldObjectSettings.fieldId)


        if (Utils.isStringValid(defaultDate)) {
            try {
                // The default is parsed in the default time zone; an unparsable default throws and
                // leaves dateMillis at -1.
                calendar.time = SimpleDateFormat("yyyy'-'MM'-'dd").parse(defaultDate)
                dateMillis = calendar.timeInMillis
            } catch (e: Exception){
                // fails silently, leaving default empty date.
            }
        }
    }

    override fun isFieldFilled(): Boolean {
        return dateMillis != -1L
    }

    override fun getFieldData(): String? {
        val calendar = Calendar.getInstance();
        calendar.time = Date(dateMillis);

        return if (dateMillis != -1L) {
            // Calendar months start at 0, hence the +1; the parts are not zero-padded, so month
            // index 0 and day 5 end the string with "-1-5".
            formatToJson( "${calendar.get(Calendar.YEAR)}-${calendar.get(Calendar.MONTH) + 1}-${calendar.get(Calendar.DAY_OF_MONTH)}")
        } else {
            // An unset date still yields a member, with an empty string as its value.
            formatToJson("")
        }
    }

    override fun isRegexOK(): Boolean {
        // At this moment, there is no further validation to be make.
        return true
    }

    override fun resetData() {
        dateMillis = -1
    }

    private fun formatToJson(data: String): String? {
        return "\"${fieldObjectSettings.fieldId}\":\"$data\""
    }
}
