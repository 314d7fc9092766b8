package com.obvizo.v2.core.forms.utils

import java.util.Locale

/**
 * The countries' names in the device's language, as an address field shows them, and back to their ISO codes.
 */
class LocalizedCountries private constructor() {

    /** The ISO 3166 code of the country shown under that name ("France" gives "FR"), null for an unknown name */
    fun getCodeByCountryName(countryName: String?): String? =
        Locale.getISOCountries().firstOrNull { Locale("", it).getDisplayCountry(Locale.getDefault()) == countryName }

    companion object {
        private val sInstance = LocalizedCountries()

        @JvmStatic
        fun getInstance() = sInstance
    }
}
