/*
 * Holds the app's whole configuration as one Jackson tree and answers typed questions about it.
 * load must run first: until it does, root is a missing node, so every getter returns its neutral
 * value (0, false, empty text, colour 0, an enum's given default) instead of failing. Each getter
 * builds a path under gbsettings through at, which turns a null section or field id into an empty
 * key. It then converts the node with int, bool, text, color, enum or a settings model's
 * constructor. The fallback helpers try a nested key, then shorter ones, before giving up.
 */
package com.obvizo.v2.data

import android.content.Context
import android.graphics.Color

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.MissingNode
import com.obvizo.gbuikit.utils.dpToPx
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground
import com.obvizo.v2.core.data.models.settings.GBSettingsBorder
import com.obvizo.v2.core.data.models.settings.GBSettingsButton
import com.obvizo.v2.core.data.models.settings.GBSettingsContentSource
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient
import com.obvizo.v2.core.data.models.settings.GBSettingsPadding
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.data.models.settings.GBSettingsEffectImage

/**
 * The app's settings, read once from assets/settings.json. A getter's name is its path:
 * getGbsettingsRatingpopupLaunchingrate() reads gbsettings.ratingpopup.launchingrate. A missing key gives the neutral value.
 */
object Settings {

    /**
     * Opened through the context's assets, so the file ships inside the app package.
     */
    private const val SETTINGS_FILE = "settings.json"

    /**
     * Shared by every getter and replaced as a whole by load; a missing node answers path() with
     * more missing nodes, so lookups made before load never meet null.
     */
    private var root: JsonNode = MissingNode.getInstance()

    @JvmStatic
    fun load(context: Context) {
        // Parses the whole file at once and closes the stream even on failure; an unreadable or
        // malformed file throws out of load and leaves the previous root in place.
        root = context.assets.open(SETTINGS_FILE).use { ObjectMapper().readTree(it) }
    }

    /** The node at gbsettings.<path...>, a missing node when absent */
    @JvmStatic
    fun node(vararg path: String): JsonNode = path.fold(root.path("gbsettings")) { node, key -> node.path(key) }

    /**
     * Unlike path, get gives null for an absent key, so callers must handle null; a null node
     * passed in also gives null.
     */
    @JvmStatic
    fun getObject(node: JsonNode?, key: String): JsonNode? = node?.get(key)

    /**
     * Only scalar nodes count: an object or array under the key yields the default. The unchecked
     * cast lets the result keep the default's nullability, so a non-null default gives Kotlin
     * callers a non-null String.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T : String?> getString(node: JsonNode?, key: String, default: T): T =
        (node?.get(key)?.takeIf { it.isValueNode }?.asText() ?: default) as T

    /**
     * asInt converts text as well as numbers, so "12" gives 12; text that is not a number gives
     * the default.
     */
    @JvmStatic
    fun getInt(node: JsonNode?, key: String, default: Int): Int =
        node?.get(key)?.takeIf { it.isValueNode }?.asInt(default) ?: default

    /**
     * Read as a double and narrowed, so a whole JSON number such as 2 gives 2.0f.
     */
    @JvmStatic
    fun getFloat(node: JsonNode?, key: String, default: Float): Float =
        node?.get(key)?.takeIf { it.isValueNode }?.asDouble(default.toDouble())?.toFloat() ?: default

    /**
     * asBoolean reads the text "true" as true as well as a JSON boolean; other text gives the
     * default.
     */
    @JvmStatic
    fun getBool(node: JsonNode?, key: String, default: Boolean): Boolean =
        node?.get(key)?.takeIf { it.isValueNode }?.asBoolean(default) ?: default

    /** A colour written "#RRGGBB" or "#AARRGGBB"; an unreadable one gives the default. */
    @JvmStatic
    fun getColor(node: JsonNode?, key: String, default: Int): Int = parseColor(node?.get(key)?.takeIf { it.isTextual }?.asText(), default)

    /** Ids of the sections the root shows, in order */
    @JvmStatic
    fun getGbsettingsRootSections(): List<String> = node("root", "sections").map { it.asText() }

    /** The content server's base URL, "http://127.0.0.1:<port>" */
    @JvmStatic
    fun getGbsettingsContentserverUrl(): String = getString(node("contentserver"), "url", "")
    // Readers, models and section getters. A getter's suffix is no key: "WithLegacyFallback" reads the
    // path, else the owner's own key of the same last word (sections.<id>.shape), else the app's (gbsettings.shape);
    // "WithFallback" reads the path, else the app's.

    /** The texts of an array, empty when absent */
    @JvmStatic
    fun getStringArray(node: JsonNode?, key: String): Array<String?> =
        node?.get(key)?.takeIf { it.isArray }?.map { it.textValue() }?.toTypedArray() ?: arrayOf()

    /** A colour written "#RRGGBB" or "#AARRGGBB"; null or unreadable gives the default */
    @JvmStatic
    fun parseColor(text: String?, default: Int): Int =
        try { text?.let { Color.parseColor(it) } ?: default } catch (e: IllegalArgumentException) { default }

    /** The entry whose name is the text, ignoring case ("golden_ratio" is GOLDEN_RATIO); else the default */
    inline fun <reified T : Enum<T>> getEnum(node: JsonNode?, key: String, default: T): T =
        node?.get(key)?.textValue()?.let { text -> enumValues<T>().firstOrNull { it.name.equals(text, true) } } ?: default

    /**
     * Every reader below starts here; a null part becomes an empty key, so the walk goes on
     * instead of failing on null.
     */
    internal fun at(vararg path: String?): JsonNode = node(*path.map { it ?: "" }.toTypedArray())
    /**
     * The neutral readers: an absent key, or one that can't be converted, gives 0 here, then
     * false, empty text, or colour 0 below.
     */
    internal fun int(vararg path: String?) = at(*path).asInt(0)
    internal fun bool(vararg path: String?) = at(*path).asBoolean(false)
    internal fun text(vararg path: String?) = at(*path).asText("")
    /**
     * textValue is null for anything but a JSON string, so a numeric colour also falls to 0
     * through parseColor.
     */
    internal fun color(vararg path: String?) = parseColor(at(*path).textValue(), 0)
    /**
     * With inPx true the value goes through dpToPx, otherwise it is returned as written: a margin
     * of 16 gives 16 when inPx is false.
     */
    internal fun px(value: Int, inPx: Boolean) = if (inPx) value.dpToPx else value
    /**
     * A JSON null counts as present here, since only a missing node is skipped; if all are missing
     * the result is a missing node again.
     */
    private fun firstOf(vararg nodes: JsonNode): JsonNode = nodes.firstOrNull { !it.isMissingNode } ?: MissingNode.getInstance()

    /** The node at the path, else the owner's own key of the same last word, else the app's */
    internal fun withLegacyFallback(owner: Array<String?>, vararg path: String): JsonNode =
        firstOf(at(*owner, *path), at(*owner, path.last()), at(path.last()))

    /** The node at the path, else the app's key of the same last word */
    internal fun withFallback(owner: Array<String?>, vararg path: String): JsonNode = firstOf(at(*owner, *path), at(path.last()))

    /**
     * The last part is the key and the rest the owner path: enum(NONE, "sections", "s1",
     * "separatortype") reads sections.s1, then matches separatortype by name ignoring case; the
     * key must not be null.
     */
    internal inline fun <reified T : Enum<T>> enum(default: T, vararg path: String?): T =
        getEnum(at(*path.copyOf(path.size - 1)), path.last()!!, default)

    /**
     * The app-wide shape, the same node the legacy chains below reach as their last step.
     */
    @JvmStatic fun getGbsettingsShape() = GBSettingsShape(at("shape"))
    @JvmStatic fun getGbsettingsGutter() = int("gutter")

    /**
     * Empty text when the section has no title.
     */
    @JvmStatic fun getGbsettingsSectionsTitle(id: String?) = text("sections", id, "title")
    /**
     * One reader per side; each is 0 when unset, converted only when inPx is true.
     */
    @JvmStatic fun getGbsettingsSectionsMarginLeft(id: String?, inPx: Boolean) = px(int("sections", id, "margin", "left"), inPx)
    @JvmStatic fun getGbsettingsSectionsMarginTop(id: String?, inPx: Boolean) = px(int("sections", id, "margin", "top"), inPx)
    @JvmStatic fun getGbsettingsSectionsMarginRight(id: String?, inPx: Boolean) = px(int("sections", id, "margin", "right"), inPx)
    @JvmStatic fun getGbsettingsSectionsMarginBottom(id: String?, inPx: Boolean) = px(int("sections", id, "margin", "bottom"), inPx)
    @JvmStatic fun getGbsettingsSectionsIsrtl(id: String?) = bool("sections", id, "isrtl")
    /**
     * The background models get the node as found, missing or not.
     */
    @JvmStatic fun getGbsettingsSectionsListBackground(id: String?) = GBSettingsBackground(at("sections", id, "list", "background"))
    @JvmStatic fun getGbsettingsSectionsListCellBackground(id: String?) = GBSettingsBackground(at("sections", id, "list", "cell", "background"))
    /**
     * Under list.separator.color, a separate key from the section-level separatorcolor read
     * further down.
     */
    @JvmStatic fun getGbsettingsSectionsListSeparatorColor(id: String?) = color("sections", id, "list", "separator", "color")
    /**
     * An unknown or absent type gives SeparatorType.NONE.
     */
    @JvmStatic fun getGbsettingsSectionsSeparatortype(id: String?) = enum(SettingsConstants.SeparatorType.NONE, "sections", id, "separatortype")
    /**
     * The section's own shape, also the middle step of the section's legacy chains.
     */
    @JvmStatic fun getGbsettingsSectionsShape(id: String?) = GBSettingsShape(at("sections", id, "shape"))
    /**
     * Trace for section s1: sections.s1.list.shape, else sections.s1.shape, else gbsettings.shape;
     * the first one present wins, even if it is a JSON null.
     */
    @JvmStatic fun getGbsettingsSectionsListShapeWithLegacyFallback(id: String?) = GBSettingsShape(withLegacyFallback(arrayOf("sections", id), "list", "shape"))
    /**
     * Falls back to sections.<id>.shape and then gbsettings.shape, not to the list's own shape,
     * since the fallback keeps only the last word.
     */
    @JvmStatic fun getGbsettingsSectionsListCellShapeWithLegacyFallback(id: String?) = GBSettingsShape(withLegacyFallback(arrayOf("sections", id), "list", "cell", "shape"))
    @JvmStatic fun getGbsettingsSectionsListCellThumbnailShapeWithLegacyFallback(id: String?) = GBSettingsShape(withLegacyFallback(arrayOf("sections", id), "list", "cell", "thumbnail", "shape"))
    /**
     * Reads only the exact path, with no fallback, unlike the variant below.
     */
    @JvmStatic fun getGbsettingsSectionsListShadow(id: String?) = GBSettingsShadow(at("sections", id, "list", "shadow"))
    @JvmStatic fun getGbsettingsSectionsListShadowWithLegacyFallback(id: String?) = GBSettingsShadow(withLegacyFallback(arrayOf("sections", id), "list", "shadow"))
    /**
     * Chain for s1: sections.s1.list.cell.shadow, then sections.s1.shadow, then gbsettings.shadow.
     */
    @JvmStatic fun getGbsettingsSectionsListCellShadowWithLegacyFallback(id: String?) = GBSettingsShadow(withLegacyFallback(arrayOf("sections", id), "list", "cell", "shadow"))
    @JvmStatic fun getGbsettingsSectionsListCellThumbnailShadowWithLegacyFallback(id: String?) = GBSettingsShadow(withLegacyFallback(arrayOf("sections", id), "list", "cell", "thumbnail", "shadow"))
    /**
     * A plain number, 0 when unset, with no dp conversion here.
     */
    @JvmStatic fun getGbsettingsSectionsListCellPadding(id: String?) = int("sections", id, "list", "cell", "padding")
    /**
     * Spacing between cells as a plain number; the list spacing further down is a separate key.
     */
    @JvmStatic fun getGbsettingsSectionsListCellSpacing(id: String?) = int("sections", id, "list", "cell", "spacing")
    @JvmStatic fun getGbsettingsSectionsListCellBorder(id: String?) = GBSettingsBorder(at("sections", id, "list", "cell", "border"))
    @JvmStatic fun getGbsettingsSectionsListBorder(id: String?) = GBSettingsBorder(at("sections", id, "list", "border"))
    /**
     * The show flags are false unless the section sets them true.
     */
    @JvmStatic fun getGbsettingsSectionsShowinfos(id: String?) = bool("sections", id, "showinfos")
    /**
     * Uses the caller's default, not empty text, when the key is absent.
     */
    @JvmStatic fun getGbsettingsSectionsInfoscontenttype(id: String?, default: String) = at("sections", id, "infoscontenttype").asText(default)
    @JvmStatic fun getGbsettingsSectionsShowsummary(id: String?) = bool("sections", id, "showsummary")
    @JvmStatic fun getGbsettingsSectionsShowthumb(id: String?) = bool("sections", id, "showthumb")
    @JvmStatic fun getGbsettingsSectionsTitlefont(id: String?) = GBSettingsFont(at("sections", id, "titlefont"))
    @JvmStatic fun getGbsettingsSectionsSubtitlefont(id: String?) = GBSettingsFont(at("sections", id, "subtitlefont"))
    @JvmStatic fun getGbsettingsSectionsTextfont(id: String?) = GBSettingsFont(at("sections", id, "textfont"))
    /**
     * ORIGINAL_RATIO when the format is absent or unknown.
     */
    @JvmStatic fun getGbsettingsSectionsThumbFormat(id: String?) = enum(SettingsConstants.ThumbFormat.ORIGINAL_RATIO, "sections", id, "thumb", "format")
    /**
     * LEFT when unset or unknown.
     */
    @JvmStatic fun getGbsettingsSectionsThumbposition(id: String?) = enum(SettingsConstants.ThumbPosition.LEFT, "sections", id, "thumbposition")
    /**
     * A plain count, 0 when unset; no limit is enforced here.
     */
    @JvmStatic fun getGbsettingsSectionsCesuresummary(id: String?) = int("sections", id, "cesuresummary")
    /**
     * 0 when the colour is unset or unreadable, which is a fully transparent colour int.
     */
    @JvmStatic fun getGbsettingsSectionsDefaultthumbcolor(id: String?) = color("sections", id, "defaultthumbcolor")
    /** Null when the section sets no thumbnail background */
    @JvmStatic fun getGbsettingsSectionsThumbBackground(id: String?) = at("sections", id, "thumb", "background").takeIf { !it.isMissingNode }?.let { GBSettingsBackground(it) }
    /** At least one column */
    @JvmStatic fun getGbsettingsSectionsListNbcolumns(id: String?) = int("sections", id, "list", "nbcolumns").coerceAtLeast(1)
    /**
     * Passes inPx along with the node to the padding model.
     */
    @JvmStatic fun getGbsettingsSectionsListPadding(id: String?, inPx: Boolean) = GBSettingsPadding(at("sections", id, "list", "padding"), inPx)
    @JvmStatic fun getGbsettingsSectionsListSpacing(id: String?) = int("sections", id, "list", "spacing")
    @JvmStatic fun getGbsettingsSectionsThumbnailpaddingenabled(id: String?) = bool("sections", id, "thumbnailpaddingenabled")
    /**
     * Read apart from the short name below; nothing here ties the two together.
     */
    @JvmStatic fun getGbsettingsSectionsDisqusenabled(id: String?) = bool("sections", id, "disqusenabled")
    @JvmStatic fun getGbsettingsSectionsDisqusshortname(id: String?) = text("sections", id, "disqusshortname")
    /**
     * The unecell readers mirror the list cell ones under list.unecell.
     */
    @JvmStatic fun getGbsettingsSectionsListUnecellBackground(id: String?) = GBSettingsBackground(at("sections", id, "list", "unecell", "background"))
    /**
     * Each unecell font gets its own node, with no fallback to the section's fonts.
     */
    @JvmStatic fun getGbsettingsSectionsListUnecellTitlefont(id: String?) = GBSettingsFont(at("sections", id, "list", "unecell", "titlefont"))
    @JvmStatic fun getGbsettingsSectionsListUnecellSubtitlefont(id: String?) = GBSettingsFont(at("sections", id, "list", "unecell", "subtitlefont"))
    @JvmStatic fun getGbsettingsSectionsListUnecellTextfont(id: String?) = GBSettingsFont(at("sections", id, "list", "unecell", "textfont"))
    @JvmStatic fun getGbsettingsSectionsListUnecellThumbFormat(id: String?) = enum(SettingsConstants.ThumbFormat.ORIGINAL_RATIO, "sections", id, "list", "unecell", "thumb", "format")
    /**
     * Chain for s1: sections.s1.list.unecell.shape, then sections.s1.shape, then gbsettings.shape.
     */
    @JvmStatic fun getGbsettingsSectionsListUnecellShapeWithLegacyFallback(id: String?) = GBSettingsShape(withLegacyFallback(arrayOf("sections", id), "list", "unecell", "shape"))
    @JvmStatic fun getGbsettingsSectionsListUnecellThumbnailShapeWithLegacyFallback(id: String?) = GBSettingsShape(withLegacyFallback(arrayOf("sections", id), "list", "unecell", "thumbnail", "shape"))
    @JvmStatic fun getGbsettingsSectionsListUnecellShadowWithLegacyFallback(id: String?) = GBSettingsShadow(withLegacyFallback(arrayOf("sections", id), "list", "unecell", "shadow"))
    @JvmStatic fun getGbsettingsSectionsListUnecellThumbnailShadowWithLegacyFallback(id: String?) = GBSettingsShadow(withLegacyFallback(arrayOf("sections", id), "list", "unecell", "thumbnail", "shadow"))
    @JvmStatic fun getGbsettingsSectionsListUnecellPadding(id: String?) = int("sections", id, "list", "unecell", "padding")
    @JvmStatic fun getGbsettingsSectionsListUnecellBorder(id: String?) = GBSettingsBorder(at("sections", id, "list", "unecell", "border"))
    /**
     * The navbar readers take only the section's keys, with no app-wide fallback.
     */
    @JvmStatic fun getGbsettingsSectionsNavbarBackground(id: String?) = GBSettingsBackground(at("sections", id, "navbar", "background"))
    @JvmStatic fun getGbsettingsSectionsNavbarTitlefont(id: String?) = GBSettingsFont(at("sections", id, "navbar", "titlefont"))
    @JvmStatic fun getGbsettingsSectionsNavbarIconcolor(id: String?) = color("sections", id, "navbar", "iconcolor")
    @JvmStatic fun getGbsettingsSectionsNavbarLarge(id: String?) = bool("sections", id, "navbar", "large")
    /** Null for a type the app does not know */
    @JvmStatic fun getGbsettingsRootType() = text("root", "type").let { type -> BrowsingSettings.GBBrowsingModeType.entries.firstOrNull { it.key == type } }

    // The Vimeo player's base URL; a form section's page (infos: content and images) and fields
    /** The base URL against which the Vimeo player page resolves its relative references */
    @JvmStatic fun getGbsettingsVimeoplayerbaseurl() = text("vimeoplayerbaseurl")
    @JvmStatic fun getGbsettingsSectionsInfosContent(id: String?) = text("sections", id, "infos", "content")
    /** The section's images (sections.<id>.infos.images: [{"id", "imageurl", "largeimageurl"}, ...]): their count, then each by index */
    @JvmStatic fun getGbsettingsSectionsInfosImagesCount(id: String?) = at("sections", id, "infos", "images").size()
    /**
     * An index past the end, or a missing array, gives a missing node through path and so empty
     * text; the same holds for the two readers below.
     */
    @JvmStatic fun getGbsettingsSectionsInfosImagesId(id: String?, index: Int) = at("sections", id, "infos", "images").path(index).path("id").asText("")
    @JvmStatic fun getGbsettingsSectionsInfosImagesImageurl(id: String?, index: Int) = at("sections", id, "infos", "images").path(index).path("imageurl").asText("")
    @JvmStatic fun getGbsettingsSectionsInfosLargeImageUrl(id: String?, index: Int) = at("sections", id, "infos", "images").path(index).path("largeimageurl").asText("")
    @JvmStatic fun getGbsettingsSectionsInfosfont(id: String?) = GBSettingsFont(at("sections", id, "infosfont"))
    /** Null when the section adds no CSS */
    @JvmStatic fun getGbsettingsSectionsCustomcss(id: String?): String? = at("sections", id, "customcss").textValue()
    @JvmStatic fun getGbsettingsSectionsLinkcolor(id: String?) = color("sections", id, "linkcolor")
    @JvmStatic fun getGbsettingsSectionsSeparatorcolor(id: String?) = color("sections", id, "separatorcolor")
    /**
     * Reads the nested path disable.global.margins, not one flat key.
     */
    @JvmStatic fun getGbsettingsSectionDisableGlobalMargins(id: String?) = bool("sections", id, "disable", "global", "margins")
    @JvmStatic fun getGbsettingsSectionClickphotodisabled(id: String?) = bool("sections", id, "clickphotodisabled")
    /** A field of a form section: sections.<id>.fields.<fieldId>.<key> */
    private fun formField(id: String?, fieldId: String?, key: String) = at("sections", id, "fields", fieldId, key)
    /**
     * Each field reader walks sections.<id>.fields.<fieldId>; a null field id becomes an empty
     * key, like a null section id.
     */
    @JvmStatic fun getGbsettingsSectionsFieldsTitle(id: String?, fieldId: String?) = formField(id, fieldId, "title").asText("")
    @JvmStatic fun getGbsettingsSectionsFieldsInstructions(id: String?, fieldId: String?) = formField(id, fieldId, "instructions").asText("")
    @JvmStatic fun getGbsettingsSectionsFieldsPlaceholder(id: String?, fieldId: String?) = formField(id, fieldId, "placeholder").asText("")
    @JvmStatic fun getGbsettingsSectionsFieldsRequired(id: String?, fieldId: String?) = formField(id, fieldId, "required").asBoolean(false)
    /**
     * UNKNOWN for a type that is absent or not named by FormsFieldType, ignoring case.
     */
    @JvmStatic fun getGbsettingsSectionsFieldsFieldtype(id: String?, fieldId: String?) = enum(SettingsConstants.FormsFieldType.UNKNOWN, "sections", id, "fields", fieldId, "fieldtype")
    /**
     * Each element is read as text, so numbers become their digits, and a missing key gives an
     * empty list. The defaultchoice key below may hold an index or an array of flags: a number
     * gives an empty list from the array reader, and an array gives -1 from the index reader.
     */
    @JvmStatic fun getGbsettingsSectionsFieldsChoices(id: String?, fieldId: String?): List<String> = formField(id, fieldId, "choices").map { it.asText() }
    /** The index of the choice selected at first, -1 for none */
    @JvmStatic fun getGbsettingsSectionsFieldsDefaultchoice(id: String?, fieldId: String?) = formField(id, fieldId, "defaultchoice").asInt(-1)
    /** One flag a choice, "1" for a choice selected at first */
    @JvmStatic fun getGbsettingsSectionsFieldsDefaultchoiceAsArray(id: String?, fieldId: String?): List<String> = formField(id, fieldId, "defaultchoice").map { it.asText() }
    @JvmStatic fun getGbsettingsSectionsFieldsRandomchoices(id: String?, fieldId: String?) = formField(id, fieldId, "randomchoices").asBoolean(false)
    /**
     * The defaults are kept as written text; nothing here parses them.
     */
    @JvmStatic fun getGbsettingsSectionsFieldsDefaultcountry(id: String?, fieldId: String?) = formField(id, fieldId, "defaultcountry").asText("")
    @JvmStatic fun getGbsettingsSectionsFieldsDefaultdate(id: String?, fieldId: String?) = formField(id, fieldId, "defaultdate").asText("")
    @JvmStatic fun getGbsettingsSectionsFieldsDefaulttime(id: String?, fieldId: String?) = formField(id, fieldId, "defaulttime").asText("")
    // The detail toolbar of a section, the app's direction and modules
    /** Indexes of the enabled buttons of the section's detail toolbar (sections.<id>.detail.toolbar.buttons: [{"type": "comment", "enabled": true}, ...]) */
    @JvmStatic fun getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(id: String?): List<Int> =
        at("sections", id, "detail", "toolbar", "buttons").mapIndexedNotNull { index, button -> index.takeIf { button.path("enabled").asBoolean(false) } }
    /** The type of the button at the index of the section's detail toolbar, UNKNOWN when absent */
    @JvmStatic fun getGbsettingsSectionDetailToolbarButtonType(id: String?, index: Int) =
        getEnum(at("sections", id, "detail", "toolbar", "buttons").path(index), "type", SettingsConstants.ToolbarButtonType.UNKNOWN)
    /**
     * App-wide direction, separate from a section's isrtl.
     */
    @JvmStatic fun getGbsettingsIsrtl() = bool("isrtl")
    /** Whether the app has the module: gbsettings.modules lists its name ("bookmark") */
    @JvmStatic fun isModulePresent(module: SettingsConstants.ModuleType) = at("modules").any { it.asText().equals(module.name, true) }

    // Modules, the review popup and stats
    /** Whether gbsettings.modules lists the module's name ("GBPlayReviewModule") */
    @JvmStatic fun isModuleEnabled(name: String) = at("modules").any { it.asText() == name }
    /**
     * false unless ratingpopup.enabled is set; the Android key below is read separately, and this
     * code does not combine the two.
     */
    @JvmStatic fun getGbsettingsRatingpopupEnabled() = bool("ratingpopup", "enabled")
    /** App starts between two review popups */
    @JvmStatic fun getGbsettingsRatingpopupLaunchingrate() = int("ratingpopup", "launchingrate")
    @JvmStatic fun getGbsettingsAndroidRatingpopupEnabled() = bool("android", "ratingpopup", "enabled")
    /**
     * Nested path stats.google.analytics.enabled; false when any level is absent.
     */
    @JvmStatic fun getGbsettingsStatsGoogleAnalyticsEnabled() = bool("stats", "google", "analytics", "enabled")
    @JvmStatic fun getGbsettingsSectionsNativeadsEnabled(id: String?) = bool("sections", id, "nativeads", "enabled")
    // A home page's widgets; a section's subsections (pages of its screen, or a widget's items), each
    // {"title", "contentsource": {"params": {...}}}, whose params its query to the content server carries; a section's service
    /** The ids of the widgets a home page shows, in order: sections.<id>.widgets */
    @JvmStatic fun getGbsettingsSectionsWidgets(id: String?): List<String> = at("sections", id, "widgets").map { it.asText() }
    /** Null when the section has no subsections */
    @JvmStatic fun getGbsettingsSectionsSubsections(id: String?): JsonNode? = at("sections", id, "subsections").takeIf { it.isArray }
    /**
     * The index-th subsection's contentsource, handed to the model even when missing, for example
     * for an index past the end.
     */
    @JvmStatic fun getGbsettingsSectionsSubsectionsContentsourceObject(id: String?, index: Int) =
        GBSettingsContentSource(at("sections", id, "subsections").path(index).path("contentsource"))
    /** Null for a section of no known service */
    @JvmStatic fun getGbsettingsSectionsService(id: String?): SettingsConstants.Service? =
        at("sections", id, "service").textValue()?.let { v -> SettingsConstants.Service.entries.firstOrNull { it.name.equals(v, true) } }
    // The section's screen, its start under the navbar, and the map screens' list, buttons and slider
    /** The screen of the section, named as RootActivity knows them ("article_list_checkerboard", "map_list_visual", "form", ...) */
    @JvmStatic fun getGbsettingsSectionsTemplate(id: String?) = text("sections", id, "template")
    /**
     * App-wide margins; each is 0 when unset, passed through dpToPx only when inPx is true.
     */
    @JvmStatic fun getGbsettingsMarginLeft(inPx: Boolean) = px(int("margin", "left"), inPx)
    @JvmStatic fun getGbsettingsMarginTop(inPx: Boolean) = px(int("margin", "top"), inPx)
    @JvmStatic fun getGbsettingsMarginRight(inPx: Boolean) = px(int("margin", "right"), inPx)
    @JvmStatic fun getGbsettingsMarginBottom(inPx: Boolean) = px(int("margin", "bottom"), inPx)
    /**
     * True only when the subsections array has at least one entry; a missing key or a non-array
     * gives a count of 0.
     */
    @JvmStatic fun getGbsettingsSectionsSubsectionsEnabled(id: String?) = getGbsettingsSectionsSubsectionsCount(id) > 0
    /**
     * size() of the array; 0 when the section has none or the key is not an array.
     */
    @JvmStatic fun getGbsettingsSectionsSubsectionsCount(id: String?) = getGbsettingsSectionsSubsections(id)?.size() ?: 0
    /**
     * NONE when unset or unknown.
     */
    @JvmStatic fun getGbsettingsSectionsCategoriesTemplate(id: String?) = enum(SettingsConstants.CategoryTemplate.NONE, "sections", id, "categories", "template")
    /** Whether the map screen has its list sheet at all */
    @JvmStatic fun getGbsettingsSectionsDisplaylist(id: String?) = bool("sections", id, "displaylist")
    /** Whether the map screen opens on its list (sheet expanded) rather than on the map */
    @JvmStatic fun getGbsettingsSectionsDisplaylistfirst(id: String?) = bool("sections", id, "displaylistfirst")
    /**
     * Nested path map.refresh.button.enabled; false when absent.
     */
    @JvmStatic fun getGbsettingsSectionsMapRefreshButtonEnabled(id: String?) = bool("sections", id, "map", "refresh", "button", "enabled")
    /**
     * map.slider.enabled, independent of the list and refresh flags.
     */
    @JvmStatic fun getGbsettingsSectionsMapSliderEnabled(id: String?) = bool("sections", id, "map", "slider", "enabled")
    /**
     * Reads the nested show.map.button node into a button model, missing or not.
     */
    @JvmStatic fun getGbsettingsSectionsShowMapButton(id: String?) = GBSettingsButton(at("sections", id, "show", "map", "button"))
    /**
     * A plain colour; the gradient below comes from a separate key, and nothing here picks between
     * them.
     */
    @JvmStatic fun getGbsettingsSectionsMapbuttonbackgroundcolor(id: String?) = color("sections", id, "mapbuttonbackgroundcolor")
    @JvmStatic fun getGbsettingsSectionsMapbuttonbackgroundcolorgradient(id: String?) = GBSettingsGradient(at("sections", id, "mapbuttonbackgroundcolorgradient"))
    @JvmStatic fun getGbsettingsSectionsMapbuttoniconcolor(id: String?) = color("sections", id, "mapbuttoniconcolor")
    // What the meta cells, the story banner and the list binders read. A padding is null when unset
    // (the element then keeps its own); "WithDefault" takes the caller's default when unset, "WithBlackFallback" black.
    @JvmStatic fun getGbsettingsBackgroundcolor() = color("backgroundcolor")
    @JvmStatic fun getGbsettingsSectionDistancedisabled(id: String?) = bool("sections", id, "distancedisabled")
    /**
     * Toolbar colours are 0 when unset or not a readable colour string.
     */
    @JvmStatic fun getGbsettingsSectionToolbarBackgroundcolor(id: String?) = color("sections", id, "toolbar", "backgroundcolor")
    @JvmStatic fun getGbsettingsSectionToolbarIconsNormalcolor(id: String?) = color("sections", id, "toolbar", "icons", "normalcolor")
    @JvmStatic fun getGbsettingsSectionToolbarIconsSelectedcolor(id: String?) = color("sections", id, "toolbar", "icons", "selectedcolor")
    /**
     * Among the action icon readers, only the shape one below keeps a caller's default.
     */
    @JvmStatic fun getGbsettingsSectionsActioniconBackground(id: String?) = GBSettingsBackground(at("sections", id, "actionicon", "background"))
    @JvmStatic fun getGbsettingsSectionsActioniconColor(id: String?) = color("sections", id, "actionicon", "color")
    @JvmStatic fun getGbsettingsSectionsActioniconSelectedcolor(id: String?) = color("sections", id, "actionicon", "selectedcolor")
    /**
     * Returns the caller's default only when the key is absent; a present node, even a JSON null,
     * is handed to GBSettingsShape.
     */
    @JvmStatic fun getGbsettingsSectionsActioniconShapeWithDefault(id: String?, default: GBSettingsShape) = at("sections", id, "actionicon", "shape").let { if (it.isMissingNode) default else GBSettingsShape(it) }
    @JvmStatic fun getGbsettingsSectionsAddressfont(id: String?) = GBSettingsFont(at("sections", id, "addressfont"))
    /**
     * The author flags and font are read per section only; the unecell and uneimmersivecell copies
     * further down are separate keys.
     */
    @JvmStatic fun getGbsettingsSectionsAuthoravatarenabled(id: String?) = bool("sections", id, "authoravatarenabled")
    @JvmStatic fun getGbsettingsSectionsAuthorfont(id: String?) = GBSettingsFont(at("sections", id, "authorfont"))
    /**
     * A plain number with no unit conversion; 0 when unset.
     */
    @JvmStatic fun getGbsettingsSectionsAutoscrollDuration(id: String?) = int("sections", id, "autoscroll", "duration")
    /**
     * Enabled flag and duration are independent keys; this code does not require one for the
     * other.
     */
    @JvmStatic fun getGbsettingsSectionsAutoscrollEnabled(id: String?) = bool("sections", id, "autoscroll", "enabled")
    @JvmStatic fun getGbsettingsSectionsDistanceShape(id: String?) = GBSettingsShape(at("sections", id, "distance", "shape"))
    @JvmStatic fun getGbsettingsSectionsDurationShape(id: String?) = GBSettingsShape(at("sections", id, "duration", "shape"))
    /**
     * Each info line has an enabled flag and a template, read apart; the template is raw text,
     * empty when unset.
     */
    @JvmStatic fun getGbsettingsSectionsInfosbottom2Enabled(id: String?) = bool("sections", id, "infosbottom2", "enabled")
    @JvmStatic fun getGbsettingsSectionsInfosbottom2Template(id: String?) = text("sections", id, "infosbottom2", "template")
    @JvmStatic fun getGbsettingsSectionsInfosbottomEnabled(id: String?) = bool("sections", id, "infosbottom", "enabled")
    @JvmStatic fun getGbsettingsSectionsInfosbottomTemplate(id: String?) = text("sections", id, "infosbottom", "template")
    @JvmStatic fun getGbsettingsSectionsInfostopEnabled(id: String?) = bool("sections", id, "infostop", "enabled")
    @JvmStatic fun getGbsettingsSectionsInfostopTemplate(id: String?) = text("sections", id, "infostop", "template")
    @JvmStatic fun getGbsettingsSectionsListCanstartbehindheader(id: String?) = bool("sections", id, "list", "canstartbehindheader")
    @JvmStatic fun getGbsettingsSectionsListUnecellActioniconColor(id: String?) = color("sections", id, "list", "unecell", "actionicon", "color")
    @JvmStatic fun getGbsettingsSectionsListUnecellActioniconSelectedcolor(id: String?) = color("sections", id, "list", "unecell", "actionicon", "selectedcolor")
    @JvmStatic fun getGbsettingsSectionsListUnecellAuthoravatarenabled(id: String?) = bool("sections", id, "list", "unecell", "authoravatarenabled")
    @JvmStatic fun getGbsettingsSectionsListUnecellAuthorfont(id: String?) = GBSettingsFont(at("sections", id, "list", "unecell", "authorfont"))
    @JvmStatic fun getGbsettingsSectionsListUnecellInfosbottom2Enabled(id: String?) = bool("sections", id, "list", "unecell", "infosbottom2", "enabled")
    @JvmStatic fun getGbsettingsSectionsListUnecellInfosbottom2Template(id: String?) = text("sections", id, "list", "unecell", "infosbottom2", "template")
    @JvmStatic fun getGbsettingsSectionsListUnecellInfosbottomEnabled(id: String?) = bool("sections", id, "list", "unecell", "infosbottom", "enabled")
    @JvmStatic fun getGbsettingsSectionsListUnecellInfosbottomTemplate(id: String?) = text("sections", id, "list", "unecell", "infosbottom", "template")
    @JvmStatic fun getGbsettingsSectionsListUnecellInfosfont(id: String?) = GBSettingsFont(at("sections", id, "list", "unecell", "infosfont"))
    @JvmStatic fun getGbsettingsSectionsListUnecellInfostopEnabled(id: String?) = bool("sections", id, "list", "unecell", "infostop", "enabled")
    @JvmStatic fun getGbsettingsSectionsListUnecellInfostopTemplate(id: String?) = text("sections", id, "list", "unecell", "infostop", "template")
    /**
     * Two spellings sit side by side: play.icon.background here, playicon.* for the colour and
     * padding next to it.
     */
    @JvmStatic fun getGbsettingsSectionsListUnecellPlayIconBackground(id: String?) = GBSettingsBackground(at("sections", id, "list", "unecell", "play", "icon", "background"))
    @JvmStatic fun getGbsettingsSectionsListUnecellPlayiconColor(id: String?) = color("sections", id, "list", "unecell", "playicon", "color")
    /**
     * Null when unset; a present padding is built with inPx true.
     */
    @JvmStatic fun getGbsettingsSectionsListUnecellPlayiconPadding(id: String?) = at("sections", id, "list", "unecell", "playicon", "padding").takeIf { !it.isMissingNode }?.let { GBSettingsPadding(it, true) }
    /**
     * The play icon shape under list.unecell, with no legacy fallback, unlike the unecell cell
     * shape.
     */
    @JvmStatic fun getGbsettingsSectionsListUnecellPlayiconShape(id: String?) = GBSettingsShape(at("sections", id, "list", "unecell", "playicon", "shape"))
    @JvmStatic fun getGbsettingsSectionsListUnecellShowauthor(id: String?) = bool("sections", id, "list", "unecell", "showauthor")
    @JvmStatic fun getGbsettingsSectionsListUnecellShowplayicon(id: String?) = bool("sections", id, "list", "unecell", "showplayicon")
    @JvmStatic fun getGbsettingsSectionsListUnecellShowtoolbar(id: String?) = bool("sections", id, "list", "unecell", "showtoolbar")
    @JvmStatic fun getGbsettingsSectionsListUneimmersivecellActioniconColor(id: String?) = color("sections", id, "list", "uneimmersivecell", "actionicon", "color")
    @JvmStatic fun getGbsettingsSectionsListUneimmersivecellActioniconSelectedcolor(id: String?) = color("sections", id, "list", "uneimmersivecell", "actionicon", "selectedcolor")
    @JvmStatic fun getGbsettingsSectionsListUneimmersivecellAuthorfont(id: String?) = GBSettingsFont(at("sections", id, "list", "uneimmersivecell", "authorfont"))
    @JvmStatic fun getGbsettingsSectionsListUneimmersivecellEffectimage(id: String?) = GBSettingsEffectImage(at("sections", id, "list", "uneimmersivecell", "effectimage"))
    @JvmStatic fun getGbsettingsSectionsListUneimmersivecellInfosfont(id: String?) = GBSettingsFont(at("sections", id, "list", "uneimmersivecell", "infosfont"))
    @JvmStatic fun getGbsettingsSectionsListUneimmersivecellSubtitlefont(id: String?) = GBSettingsFont(at("sections", id, "list", "uneimmersivecell", "subtitlefont"))
    @JvmStatic fun getGbsettingsSectionsListUneimmersivecellTextfont(id: String?) = GBSettingsFont(at("sections", id, "list", "uneimmersivecell", "textfont"))
    @JvmStatic fun getGbsettingsSectionsListUneimmersivecellTitlefont(id: String?) = GBSettingsFont(at("sections", id, "list", "uneimmersivecell", "titlefont"))
    /**
     * The alignment as raw text; empty when unset, with no check against known values.
     */
    @JvmStatic fun getGbsettingsSectionsPagerAlign(id: String?) = text("sections", id, "pager", "align")
    /**
     * Pager colours are 0 when unset; opacity is a separate key read as a number.
     */
    @JvmStatic fun getGbsettingsSectionsPagerBackgroundcolor(id: String?) = color("sections", id, "pager", "backgroundcolor")
    /**
     * asDouble also parses text, so "0.5" gives 0.5f; 0 when absent.
     */
    @JvmStatic fun getGbsettingsSectionsPagerBackgroundopacity(id: String?) = at("sections", id, "pager", "backgroundopacity").asDouble(0.0).toFloat()
    @JvmStatic fun getGbsettingsSectionsPagerColor(id: String?) = color("sections", id, "pager", "color")
    @JvmStatic fun getGbsettingsSectionsPagerOncolor(id: String?) = color("sections", id, "pager", "oncolor")
    /**
     * Reads pauseicon.background.color, a colour, while the playicon readers below take a whole
     * background node.
     */
    @JvmStatic fun getGbsettingsSectionsPauseiconBackgroundColor(id: String?) = color("sections", id, "pauseicon", "background", "color")
    @JvmStatic fun getGbsettingsSectionsPauseiconColor(id: String?) = color("sections", id, "pauseicon", "color")
    @JvmStatic fun getGbsettingsSectionsPauseiconPadding(id: String?) = at("sections", id, "pauseicon", "padding").takeIf { !it.isMissingNode }?.let { GBSettingsPadding(it, true) }
    /**
     * player.playicon, a third place for play icon style besides playicon and list.unecell.
     */
    @JvmStatic fun getGbsettingsSectionsPlayerPlayiconBackground(id: String?) = GBSettingsBackground(at("sections", id, "player", "playicon", "background"))
    @JvmStatic fun getGbsettingsSectionsPlayerPlayiconColor(id: String?) = color("sections", id, "player", "playicon", "color")
    @JvmStatic fun getGbsettingsSectionsPlayerShape(id: String?) = GBSettingsShape(at("sections", id, "player", "shape"))
    @JvmStatic fun getGbsettingsSectionsPlayiconBackground(id: String?) = GBSettingsBackground(at("sections", id, "playicon", "background"))
    /**
     * The raw node, possibly missing, without wrapping it in a model.
     */
    @JvmStatic fun getGbsettingsSectionsPlayiconBackgroundNode(id: String?): JsonNode = at("sections", id, "playicon", "background")
    /**
     * A new black background object is built on every call and passed as the model's second
     * argument.
     */
    @JvmStatic fun getGbsettingsSectionsPlayiconBackgroundWithBlackFallback(id: String?) = GBSettingsBackground(at("sections", id, "playicon", "background"), GBSettingsBackground().apply { color = Color.BLACK })
    /**
     * A flat colour key, separate from the playicon.background node above.
     */
    @JvmStatic fun getGbsettingsSectionsPlayiconBackgroundcolor(id: String?) = color("sections", id, "playicon", "backgroundcolor")
    @JvmStatic fun getGbsettingsSectionsPlayiconColor(id: String?, default: Int = 0) = parseColor(at("sections", id, "playicon", "color").textValue(), default)
    @JvmStatic fun getGbsettingsSectionsPlayiconPadding(id: String?) = at("sections", id, "playicon", "padding").takeIf { !it.isMissingNode }?.let { GBSettingsPadding(it, true) }
    @JvmStatic fun getGbsettingsSectionsPlayiconShape(id: String?) = GBSettingsShape(at("sections", id, "playicon", "shape"))
    /**
     * Nested path show.toolbar, not a flat showtoolbar key as in the unecell reader.
     */
    @JvmStatic fun getGbsettingsSectionsShowToolbar(id: String?) = bool("sections", id, "show", "toolbar")
    @JvmStatic fun getGbsettingsSectionsShowaddress(id: String?) = bool("sections", id, "showaddress")
    @JvmStatic fun getGbsettingsSectionsShowauthor(id: String?) = bool("sections", id, "showauthor")
    @JvmStatic fun getGbsettingsSectionsShowdate(id: String?) = bool("sections", id, "showdate")
    @JvmStatic fun getGbsettingsSectionsShowduration(id: String?) = bool("sections", id, "showduration")
    /**
     * false unless set; the unecell variant reads list.unecell.showplayicon instead.
     */
    @JvmStatic fun getGbsettingsSectionsShowplayicon(id: String?) = bool("sections", id, "showplayicon")
    /**
     * 0 when unset; no floor is applied here, unlike the column count.
     */
    @JvmStatic fun getGbsettingsSectionsSlideshowLimit(id: String?) = int("sections", id, "slideshow", "limit")
    /**
     * A top-level section flag, separate from list.canstartbehindheader read earlier.
     */
    @JvmStatic fun getGbsettingsSectionsStartsbehindheader(id: String?) = bool("sections", id, "startsbehindheader")
    @JvmStatic fun getGbsettingsSectionsStoryslidecount(id: String?) = int("sections", id, "storyslidecount")
    @JvmStatic fun getGbsettingsSectionsTimerfont(id: String?) = GBSettingsFont(at("sections", id, "timerfont"))
    /**
     * Nested path unecell.show.duration, read apart from the section's showduration.
     */
    @JvmStatic fun getGbsettingsSectionsUnecellShowDuration(id: String?) = bool("sections", id, "unecell", "show", "duration")
    // The legacy event card rows (EventListCardCellOld)
    @JvmStatic fun getGbsettingsSectionsBuyButtonEnabled(id: String?) = bool("sections", id, "buy", "button", "enabled")
    /**
     * DATE when unset or unknown.
     */
    @JvmStatic fun getGbsettingsSectionsBulletdisplay(id: String?) = enum(SettingsConstants.BulletDisplayType.DATE, "sections", id, "bulletdisplay")
    @JvmStatic fun getGbsettingsSectionsDatecolor(id: String?) = color("sections", id, "datecolor")
    @JvmStatic fun getGbsettingsSectionsDatebackgroundcolor(id: String?) = color("sections", id, "datebackgroundcolor")
    // The style of a button of the given level (the native ad cells' call to action): button.level.<level>
    @JvmStatic fun getGbsettingsButtonLevelObject(level: Int) = GBSettingsButton(at("button", "level", level.toString()))
}
