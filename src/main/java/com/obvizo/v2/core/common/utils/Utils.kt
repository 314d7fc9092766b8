package com.obvizo.v2.core.common.utils

import android.os.Build
import java.util.regex.Pattern

object Utils {

    /** Not null and not blank */
    @JvmStatic
    fun isStringValid(string: String?): Boolean = string != null && string.isNotBlank()

    @JvmStatic
    fun isStringNonNull(string: String?): Boolean = string != null

    /** Every string is valid */
    @JvmStatic
    fun areStringValid(vararg strings: String?): Boolean = strings.all { isStringValid(it) }

    @JvmStatic
    fun hasPie_API28(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

    @JvmStatic
    fun has_API34(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE

    /** The whole text matches the pattern, ignoring case */
    @JvmStatic
    fun isRegexValid(text: String?, regex: String): Boolean =
        text != null && Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(text).matches()

    /** "m:ss", or "h:mm:ss" from one hour on; a negative duration counts as 0 */
    @JvmStatic
    fun convertMillisToDuration(durationMillis: Long): String {
        val seconds = durationMillis.coerceAtLeast(0) / 1000
        val (h, m, s) = Triple(seconds / 3600, seconds / 60 % 60, seconds % 60)
        return if (h > 0) String.format("%d:%02d:%02d", h, m, s) else String.format("%d:%02d", m, s)
    }
}
