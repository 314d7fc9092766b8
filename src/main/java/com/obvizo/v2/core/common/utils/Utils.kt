package com.obvizo.v2.core.common.utils

import android.os.Build
import android.webkit.WebView
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.models.content.GBItemPhoto
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import java.util.regex.Pattern
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.obvizo.v2.R
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.content.GBEvent
import com.obvizo.v2.data.SettingsConstants
import java.text.SimpleDateFormat
import java.util.Locale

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

    // The HTML of a section's page
    /** Fits the page's iframes (embedded players) to the width of their parent, keeping their width:height ratio (16:9 without one) */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun handleDetailIframes(webView: WebView, sectionId: String) = webView.loadUrl("javascript:(function() {" +
        "var frames = document.getElementsByTagName('iframe');" +
        "for (var i = 0; i < frames.length; i++) { var f = frames[i], width = f.parentNode.clientWidth;" +
        "var ratio = (parseInt(f.getAttribute('height')) || 9) / (parseInt(f.getAttribute('width')) || 16);" +
        "f.style.width = width + 'px'; f.style.height = Math.round(width * ratio) + 'px'; } })()")

    /** The page's HTML5 videos get the player's controls and play within the page */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun replaceHtml5VideosScript(sectionId: String, html: String): String =
        html.replace(Regex("<video(?=[\\s>])"), "<video controls playsinline")

    /** CSS giving the section's shape (its corner radius) to each of the images, found by their ids */
    @JvmStatic
    fun generateDetailImagesShapeCss(images: List<GBItemPhoto>, shape: GBSettingsShape): String {
        val radius = shape.getRadiusBasedOnType(true)
        return images.filter { radius > 0 && isStringValid(it.id) }.joinToString("\n") { "img[id=\"${it.id}\"] { border-radius: ${radius}px; }" }
    }

    // An event's date bullet and hour line

    /**
     * What an event's date bullet shows, by key: "day_event" (day of the month) and "month_event" (short month name)
     * of its start, and "timeText", its start hour in HOUR mode (null in DATE mode and for an all-day event)
     */
    @JvmStatic
    fun getDateIndicatorsValues(event: GBEvent, bulletDisplay: SettingsConstants.BulletDisplayType?): Map<String, String?> {
        val start = event.startDate ?: return emptyMap()
        return mapOf("day_event" to SimpleDateFormat("d", Locale.getDefault()).format(start),
            "month_event" to SimpleDateFormat("MMM", Locale.getDefault()).format(start),
            "timeText" to if (bulletDisplay == SettingsConstants.BulletDisplayType.HOUR) getEventFormattedHour(event, null) else null)
    }

    /** Puts the bullet's values in the date container: the hour in its today bullet when there is one, else day and month */
    @JvmStatic
    fun setDateIndicatorsText(values: Map<String, String?>, dateContainer: View) {
        val time = values["timeText"]
        dateContainer.findViewById<TextView>(R.id.event_date_today_bullet)?.apply { text = time; isVisible = isStringValid(time) }
        dateContainer.findViewById<TextView>(R.id.event_date_day)?.apply { text = values["day_event"]; isVisible = !isStringValid(time) }
        dateContainer.findViewById<TextView>(R.id.event_date_month)?.apply { text = values["month_event"]; isVisible = !isStringValid(time) }
    }

    /** The event's start hour, then " - " and its end hour when it ends the same day (Languages.getGB_DATEHOUR()); null for an all-day event */
    @JvmStatic
    fun getEventFormattedHour(event: GBEvent, @Suppress("UNUSED_PARAMETER") bulletDisplay: SettingsConstants.BulletDisplayType?): String? {
        val start = event.startDate ?: return null
        if (event.isAllDay) return null
        val hour = SimpleDateFormat(Languages.getGB_DATEHOUR(), Locale.getDefault())
        val day = SimpleDateFormat("yyyyMMdd", Locale.US)
        val end = event.endDate?.takeIf { day.format(it) == day.format(start) }
        return hour.format(start) + (end?.let { " - " + hour.format(it) } ?: "")
    }
}
