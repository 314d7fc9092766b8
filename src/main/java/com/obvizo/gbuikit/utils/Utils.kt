/*
 * Checks for nullable strings.
 */
package com.obvizo.gbuikit.utils

object Utils {

    /**
     * Not null and not blank.
     */
    @JvmStatic
    fun isStringValid(string: String?): Boolean = string != null && string.isNotBlank()

    /**
     * Empty and blank strings pass; only null fails.
     */
    @JvmStatic
    fun isStringNonNull(string: String?): Boolean = string != null
}
