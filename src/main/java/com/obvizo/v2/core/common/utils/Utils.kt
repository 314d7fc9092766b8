package com.obvizo.v2.core.common.utils

import android.os.Build
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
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

    /** Raw new lines as HTML line breaks; null gives "" */
    @JvmStatic
    fun formatNewLinesInContent(content: String?): String = content?.replace("\n", "<br />") ?: ""

    /** The CSS declarations of a font: size in px, colour, alignment, and family, line height and letter spacing when set */
    @JvmStatic
    fun fontCss(font: GBSettingsFont, textAlign: String): String = buildString {
        if (font.size > 0) append("font-size: ${font.size}px; ")
        append("color: ${UiUtils.colorForCss(font.color)}; text-align: $textAlign;")
        if (isStringValid(font.fontType)) append(" font-family: '${font.fontType}';")
        if (font.lineHeight != -1f) append(" line-height: ${font.lineHeight};")
        if (font.letterSpacingEm != 0f) append(" letter-spacing: ${font.letterSpacingEm}em;")
    }

    /** The @font-face rule loading the font family from its URL; "" unless both are valid */
    @JvmStatic
    fun fontFaceCss(fontType: String?, fontUrl: String?): String =
        if (areStringValid(fontType, fontUrl)) "@font-face { font-family: '$fontType'; src: url('$fontUrl'); }" else ""

    /** The CSS declarations of a quote in left-to-right text: a bar on its left */
    @JvmStatic
    fun getLTRBlockquoteFormat(): String = "border-left: 3px solid; margin-left: 0; padding-left: 12px;"

    /** The CSS declarations of a quote in right-to-left text: a bar on its right */
    @JvmStatic
    fun getRTLBlockquoteFormat(): String = "border-right: 3px solid; margin-right: 0; padding-right: 12px;"
}
