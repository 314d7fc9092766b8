package com.obvizo.v2.data

import android.content.Context
import android.graphics.Color

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.MissingNode

/**
 * The app's settings, read once from assets/settings.json. A getter's name is its path:
 * getGbsettingsRatingpopupLaunchingrate() reads gbsettings.ratingpopup.launchingrate. A missing key gives the neutral value.
 */
object Settings {

    private const val SETTINGS_FILE = "settings.json"

    private var root: JsonNode = MissingNode.getInstance()

    @JvmStatic
    fun load(context: Context) {
        root = context.assets.open(SETTINGS_FILE).use { ObjectMapper().readTree(it) }
    }

    /** The node at gbsettings.<path...>, a missing node when absent */
    @JvmStatic
    fun node(vararg path: String): JsonNode = path.fold(root.path("gbsettings")) { node, key -> node.path(key) }

    @JvmStatic
    fun getObject(node: JsonNode?, key: String): JsonNode? = node?.get(key)

    @JvmStatic
    fun getString(node: JsonNode?, key: String, default: String): String =
        node?.get(key)?.takeIf { it.isValueNode }?.asText() ?: default

    @JvmStatic
    fun getInt(node: JsonNode?, key: String, default: Int): Int =
        node?.get(key)?.takeIf { it.isValueNode }?.asInt(default) ?: default

    @JvmStatic
    fun getFloat(node: JsonNode?, key: String, default: Float): Float =
        node?.get(key)?.takeIf { it.isValueNode }?.asDouble(default.toDouble())?.toFloat() ?: default

    @JvmStatic
    fun getBool(node: JsonNode?, key: String, default: Boolean): Boolean =
        node?.get(key)?.takeIf { it.isValueNode }?.asBoolean(default) ?: default

    /** A colour written "#RRGGBB" or "#AARRGGBB"; an unreadable one gives the default. */
    @JvmStatic
    fun getColor(node: JsonNode?, key: String, default: Int): Int {
        val text = node?.get(key)?.takeIf { it.isTextual }?.asText() ?: return default
        return try {
            Color.parseColor(text)
        } catch (e: IllegalArgumentException) {
            default
        }
    }

    /** Ids of the sections the root shows, in order */
    @JvmStatic
    fun getGbsettingsRootSections(): List<String> = node("root", "sections").map { it.asText() }

    /** The content server's base URL, "http://127.0.0.1:<port>" */
    @JvmStatic
    fun getGbsettingsContentserverUrl(): String = getString(node("contentserver"), "url", "")
}
