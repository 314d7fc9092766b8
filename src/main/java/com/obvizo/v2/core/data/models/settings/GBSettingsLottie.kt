/*
 * Reads a Lottie animation's display settings from an optional JSON node. Each property keeps its
 * declared default when no node is given. The init block copies values through the Settings
 * helpers, maps mode and direction onto the two enums, and converts color strings with
 * getColorsInt. Setters are private, so an instance does not change after construction, and
 * isValid reports whether a file URL was found.
 */
package com.obvizo.v2.core.data.models.settings

import android.graphics.Color

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings

class GBSettingsLottie(jsonNode: JsonNode?) {

    companion object {
        private const val JSON_LOTTIE_FILE_URL = "lottieFileUrl"
        private const val JSON_SPEED = "speed"
        private const val JSON_LOOP = "loop"
        private const val JSON_AUTOPLAY = "autoplay"
        private const val JSON_MODE = "mode"
        private const val JSON_DIRECTION = "direction"
        private const val JSON_BACKGROUND_COLOR = "backgroundColor"
        private const val JSON_COLORS = "colors"
        private const val JSON_COUNT = "count"
    }

    var speed = 1.0f
        private set

    var loop = true
        private set

    var autoplay = true
        private set

    var mode = LottieAnimationMode.NORMAL
        private set

    var direction = LottieAnimationDirection.NORMAL
        private set

    var colors: Array<Int?> = arrayOf()
        private set

    /**
     * Starts at 1 for the no-node constructor, but a node without a count yields 0, and negative
     * values are raised to 0.
     */
    var count = 1
        private set

    var fileUrl: String? = null
        private set

    var backgroundColor = 0
        private set


    init {
        jsonNode?.let {
            fileUrl = Settings.getString(it, JSON_LOTTIE_FILE_URL, null)
            speed = Settings.getFloat(it, JSON_SPEED, 1f)
            loop = Settings.getBool(it, JSON_LOOP, true)
            autoplay = Settings.getBool(it, JSON_AUTOPLAY, true)
            // Only the exact, case-sensitive text "bounce" switches the mode; any other value
            // leaves NORMAL.
            Settings.getString(it, JSON_MODE, "normal")?.let { modeStr ->
                if (modeStr.contentEquals("bounce")) {
                    mode = LottieAnimationMode.BOUNCE
                }
            }
            // Only -1 reverses playback; every other number keeps NORMAL.
            Settings.getInt(it, JSON_DIRECTION, 1).let { directionValue ->
                if (directionValue == -1) {
                    direction = LottieAnimationDirection.REVERSE
                }
            }
            backgroundColor = Settings.getColor(it, JSON_BACKGROUND_COLOR, 0)
            colors = getColorsInt(Settings.getStringArray(it, JSON_COLORS))
            count = (Settings.getInt(it, JSON_COUNT, 0)).coerceAtLeast(0)
        }
    }

    constructor() : this(null)

    enum class LottieAnimationMode {
        NORMAL,
        BOUNCE,
    }

    enum class LottieAnimationDirection {
        NORMAL,
        REVERSE,
    }

    /**
     * Maps each string to a color int, turning null, empty or "transparent" into 0. A single
     * unparsable entry empties the whole result: for ["#FF0000", "", "notacolor"], the first two
     * convert, then parseColor throws on the third and arrayOf() is returned.
     */
    private fun getColorsInt(colors: Array<String?>): Array<Int?> {
        val defaultColor = 0
        val colorsInt = Array<Int?>(colors.size) { defaultColor }
        try {
            for (i in colors.indices) {
                val color = colors[i]
                colorsInt[i] = if (color.isNullOrEmpty() || color.contentEquals("transparent")) {
                    defaultColor
                } else {
                    Color.parseColor(color)
                }
            }
        } catch (e: Exception) {
            return arrayOf()
        }

        return colorsInt
    }

    /**
     * True only when the URL has at least one non-whitespace character.
     */
    fun isValid() = !fileUrl.isNullOrBlank()
}
