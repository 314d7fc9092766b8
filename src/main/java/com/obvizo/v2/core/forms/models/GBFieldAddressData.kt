/*
 * Holds a postal address entered into a form field and turns it into a JSON member keyed by the
 * field id. The country is kept as a display name, seeded at construction from the configured
 * default country code, and turned back into a lowercase code only when the data is read. The base
 * class uses isFieldFilled and isRegexOK to decide readiness, while resetData clears the typed
 * lines.
 */
package com.obvizo.v2.core.forms.models

import com.obvizo.v2.core.forms.utils.LocalizedCountries
import com.obvizo.v2.data.Settings
import java.util.Locale

class GBFieldAddressData(fieldObjectSettings: GBFieldObjectSettings) : GBFieldDataCommon(fieldObjectSettings) {
    var addressField: String = ""
    var address2Field: String = ""
    var cityField: String = ""
    var stateField: String = ""
    var zipCodeField: String = ""

    var countryFieldName: String = ""
    init {
        initializeData()
    }

    fun initializeData() {
        // Going through Locale shows the country name in the device's default language, so the
        // stored name matches a localized list rather than the raw code.
        var defaultCountryCode = Settings.getGbsettingsSectionsFieldsDefaultcountry(fieldObjectSettings.sectionId, fieldObjectSettings.fieldId)
        val locale = Locale("", defaultCountryCode)
        countryFieldName = locale.getDisplayCountry(Locale.getDefault())
    }

    override fun getFieldData(): String? {
        return formatToJson(addressField, address2Field, cityField, stateField, zipCodeField, getCountryCodeFromSelectedDropdown() ?: "")
    }

    override fun isFieldFilled(): Boolean {
        // The second address line and the state are optional; the other four values must be
        // non-empty.
        return addressField.isNotEmpty() && cityField.isNotEmpty() && zipCodeField.isNotEmpty() && countryFieldName.isNotEmpty()
    }

    override fun resetData() {
        // countryFieldName is not cleared here, so the chosen or default country stays after a
        // reset.
        addressField = ""
        address2Field = ""
        cityField = ""
        stateField = ""
        zipCodeField = ""
    }

    /**
     * Produces a member fragment rather than a full object, e.g. "f1":{"address":"Main
     * St",...,"country":"de"}, so it needs enclosing braces to form an object.
     */
    private fun formatToJson(address: String, address2: String, city: String, state: String, zipCode: String, country: String): String? {
        return "\"${fieldObjectSettings.fieldId}\":{" + getKeyValueJsonFormatted("address",address) + "," +
                getKeyValueJsonFormatted("address2",address2) + "," +
                getKeyValueJsonFormatted("city", city) + "," +
                getKeyValueJsonFormatted("state", state) + "," +
                getKeyValueJsonFormatted("zipCode", zipCode) + "," +
                getKeyValueJsonFormatted("country", country) + "}"
    }

    private fun getKeyValueJsonFormatted(key: String, value:String) : String{
        return "\"$key\":\"${cleanQuotes(value)}\""
    }

    /**
     * Reverses the name lookup; when the name is unknown, the null becomes an empty country value
     * in getFieldData.
     */
    private fun getCountryCodeFromSelectedDropdown(): String? = LocalizedCountries.getInstance().getCodeByCountryName(countryFieldName)?.lowercase()

    override fun isRegexOK(): Boolean {
        // At this moment, there is no further validation to be make.
        return true
    }
}
