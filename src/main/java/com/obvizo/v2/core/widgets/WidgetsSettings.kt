/*
 * Reads each per-widget setting from the settings tree under widgets.<id>, with each getter
 * passing one fixed path to Settings. Scalars go through Settings.bool, int, text, color or enum,
 * and compound values wrap the node from Settings.at in a settings model such as GBSettingsFont,
 * GBSettingsShape or GBSettingsBackground. Some shapes and shadows go through withLegacyFallback
 * or withFallback instead, which take the widget prefix built by w. A few getters supply their own
 * defaults, or return null, where an absent node must be told apart from a present one.
 */
package com.obvizo.v2.core.widgets

import com.obvizo.v2.core.data.models.settings.GBSettingsBackground
import com.obvizo.v2.core.data.models.settings.GBSettingsBorder
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient
import com.obvizo.v2.core.data.models.settings.GBSettingsMargin
import com.obvizo.v2.core.data.models.settings.GBSettingsPadding
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.core.data.models.settings.GBSettingsEffectImage

/**
 * The widgets' settings, by the rule of Settings: getGbsettingsWidgetsShowToolbar(id) reads gbsettings.widgets.<id>.show.toolbar.
 * A missing key gives the neutral value.
 */
object WidgetsSettings {

    /**
     * The widget's path prefix, in the array form the Settings fallback lookups take. The id goes
     * into the array unchanged, null included.
     */
    private fun w(id: String?) = arrayOf<String?>("widgets", id)

    // What the widget UI parameters (cell_parameters helpers) read
    @JvmStatic fun getGbsettingsWidgetsShowinfos(id: String?) = Settings.bool("widgets", id, "showinfos")
    @JvmStatic fun getGbsettingsWidgetsShowthumb(id: String?) = Settings.bool("widgets", id, "showthumb")
    /**
     * The node from Settings.at is wrapped even when the key is absent, so this always returns a
     * GBSettingsBackground, and its contents then depend on that constructor.
     */
    @JvmStatic fun getGbsettingsWidgetsCellBackground(id: String?) = GBSettingsBackground(Settings.at("widgets", id, "cell", "background"))
    @JvmStatic fun getGbsettingsWidgetsTitlefont(id: String?) = GBSettingsFont(Settings.at("widgets", id, "titlefont"))
    @JvmStatic fun getGbsettingsWidgetsSubtitlefont(id: String?) = GBSettingsFont(Settings.at("widgets", id, "subtitlefont"))
    @JvmStatic fun getGbsettingsWidgetsTextfont(id: String?) = GBSettingsFont(Settings.at("widgets", id, "textfont"))
    /**
     * thumb.format (nested) and thumbformat (flat, next line) are two separate keys. Both default
     * to ORIGINAL_RATIO, and neither falls back to the other.
     */
    @JvmStatic fun getGbsettingsWidgetsThumbFormat(id: String?) = Settings.enum(SettingsConstants.ThumbFormat.ORIGINAL_RATIO, "widgets", id, "thumb", "format")
    @JvmStatic fun getGbsettingsWidgetsThumbformat(id: String?) = Settings.enum(SettingsConstants.ThumbFormat.ORIGINAL_RATIO, "widgets", id, "thumbformat")
    /** Named "Sections" by its callers, it reads the widget's own key */
    @JvmStatic fun getGbsettingsSectionsThumbposition(id: String?) = Settings.enum(SettingsConstants.ThumbPosition.LEFT, "widgets", id, "thumbposition")
    @JvmStatic fun getGbsettingsWidgetsCesuresummary(id: String?) = Settings.int("widgets", id, "cesuresummary")
    /**
     * A widget that sets no separator type gets NONE.
     */
    @JvmStatic fun getGbsettingsWidgetsSeparatortype(id: String?) = Settings.enum(SettingsConstants.SeparatorType.NONE, "widgets", id, "separatortype")
    @JvmStatic fun getGbsettingsWidgetsSeparatorcolor(id: String?) = Settings.color("widgets", id, "separatorcolor")
    @JvmStatic fun getGbsettingsWidgetsBackground(id: String?) = GBSettingsBackground(Settings.at("widgets", id, "background"))
    @JvmStatic fun getGbsettingsWidgetsIsrtl(id: String?) = Settings.bool("widgets", id, "isrtl")
    /**
     * info.content.type (nested) and textcontenttype (flat, next line) are separate keys that are
     * read independently.
     */
    @JvmStatic fun getGbsettingsWidgetsInfoContentType(id: String?) = Settings.text("widgets", id, "info", "content", "type")
    @JvmStatic fun getGbsettingsWidgetsTextcontenttype(id: String?) = Settings.text("widgets", id, "textcontenttype")
    @JvmStatic fun getGbsettingsWidgetsOpenExternal(id: String?) = Settings.bool("widgets", id, "open", "external")
    /**
     * Legacy fallback and plain fallback are two different Settings lookups on the same path. Both
     * are offered for the shape and the shadow, and the caller picks one.
     */
    @JvmStatic fun getGbsettingsWidgetsShapeWithLegacyFallback(id: String?) = GBSettingsShape(Settings.withLegacyFallback(w(id), "shape"))
    @JvmStatic fun getGbsettingsWidgetsShapeWithFallback(id: String?) = GBSettingsShape(Settings.withFallback(w(id), "shape"))
    /**
     * cell.shape and cell.thumbnail.shape (next line) are separate paths, so setting one does not
     * set the other.
     */
    @JvmStatic fun getGbsettingsWidgetsCellShapeWithLegacyFallback(id: String?) = GBSettingsShape(Settings.withLegacyFallback(w(id), "cell", "shape"))
    @JvmStatic fun getGbsettingsWidgetsCellThumbnailShapeWithLegacyFallback(id: String?) = GBSettingsShape(Settings.withLegacyFallback(w(id), "cell", "thumbnail", "shape"))
    @JvmStatic fun getGbsettingsWidgetsShadowWithLegacyFallback(id: String?) = GBSettingsShadow(Settings.withLegacyFallback(w(id), "shadow"))
    @JvmStatic fun getGbsettingsWidgetsShadowWithFallback(id: String?) = GBSettingsShadow(Settings.withFallback(w(id), "shadow"))
    @JvmStatic fun getGbsettingsWidgetsCellShadowWithLegacyFallback(id: String?) = GBSettingsShadow(Settings.withLegacyFallback(w(id), "cell", "shadow"))
    @JvmStatic fun getGbsettingsWidgetsCellThumbnailShadowWithLegacyFallback(id: String?) = GBSettingsShadow(Settings.withLegacyFallback(w(id), "cell", "thumbnail", "shadow"))
    /**
     * inPx is passed straight to GBSettingsMargin. WidgetCommonBaseUIParameters calls this with
     * true.
     */
    @JvmStatic fun getGbsettingsWidgetsMargin(id: String?, inPx: Boolean) = GBSettingsMargin(Settings.at("widgets", id, "margin"), inPx)
    @JvmStatic fun getGbsettingsWidgetsPadding(id: String?, inPx: Boolean) = GBSettingsPadding(Settings.at("widgets", id, "padding"), inPx)
    /**
     * cellpadding, cell.spacing and cellspacing are three separate int keys. cell.spacing and
     * cellspacing do not fall back to each other.
     */
    @JvmStatic fun getGbsettingsWidgetsCellpadding(id: String?) = Settings.int("widgets", id, "cellpadding")
    @JvmStatic fun getGbsettingsWidgetsCellSpacing(id: String?) = Settings.int("widgets", id, "cell", "spacing")
    @JvmStatic fun getGbsettingsWidgetsCellspacing(id: String?) = Settings.int("widgets", id, "cellspacing")
    /**
     * border applies to the widget and cellborder (next line) to its cells. Both wrap their nodes
     * the same way.
     */
    @JvmStatic fun getGbsettingsWidgetsBorder(id: String?) = GBSettingsBorder(Settings.at("widgets", id, "border"))
    @JvmStatic fun getGbsettingsWidgetsCellborder(id: String?) = GBSettingsBorder(Settings.at("widgets", id, "cellborder"))
    /** Null when the widget sets no thumbnail background */
    @JvmStatic fun getGbsettingsWidgetsThumbBackground(id: String?) = Settings.at("widgets", id, "thumb", "background").takeIf { !it.isMissingNode }?.let { GBSettingsBackground(it) }
    /** At least one column */
    @JvmStatic fun getGbsettingsWidgetsNbcolumns(id: String?) = Settings.int("widgets", id, "nbcolumns").coerceAtLeast(1)
    @JvmStatic fun getGbsettingsWidgetsThumbnailpaddingenabled(id: String?) = Settings.bool("widgets", id, "thumbnailpaddingenabled")
    /**
     * Colour and opacity are separate keys. The opacity getter reads a double and narrows it to a
     * Float.
     */
    @JvmStatic fun getGbsettingsWidgetsCellbackgroundcolor(id: String?) = Settings.color("widgets", id, "cellbackgroundcolor")
    /** 1 (opaque) when unset, as a background's own default */
    @JvmStatic fun getGbsettingsWidgetsCellbackgroundopacity(id: String?) = Settings.at("widgets", id, "cellbackgroundopacity").asDouble(1.0).toFloat()
    @JvmStatic fun getGbsettingsWidgetsWidgetbackgroundcolor(id: String?) = Settings.color("widgets", id, "widgetbackgroundcolor")
    /** 1 (opaque) when unset, as a background's own default */
    @JvmStatic fun getGbsettingsWidgetsWidgetbackgroundopacity(id: String?) = Settings.at("widgets", id, "widgetbackgroundopacity").asDouble(1.0).toFloat()
    /**
     * The gradient is nested under widget.backgroundcolorgradient, while widgetbackgroundcolor
     * just above is a flat key of its own.
     */
    @JvmStatic fun getGbsettingsWidgetsWidgetBackgroundcolorgradient(id: String?) = GBSettingsGradient(Settings.at("widgets", id, "widget", "backgroundcolorgradient"))
    /**
     * The unecell getters repeat the cell keys under widgets.<id>.unecell. Neither group falls
     * back to the other here.
     */
    @JvmStatic fun getGbsettingsWidgetsUnecellBackground(id: String?) = GBSettingsBackground(Settings.at("widgets", id, "unecell", "background"))
    @JvmStatic fun getGbsettingsWidgetsUnecellTitlefont(id: String?) = GBSettingsFont(Settings.at("widgets", id, "unecell", "titlefont"))
    @JvmStatic fun getGbsettingsWidgetsUnecellSubtitlefont(id: String?) = GBSettingsFont(Settings.at("widgets", id, "unecell", "subtitlefont"))
    @JvmStatic fun getGbsettingsWidgetsUnecellTextfont(id: String?) = GBSettingsFont(Settings.at("widgets", id, "unecell", "textfont"))
    @JvmStatic fun getGbsettingsWidgetsUnecellThumbFormat(id: String?) = Settings.enum(SettingsConstants.ThumbFormat.ORIGINAL_RATIO, "widgets", id, "unecell", "thumb", "format")
    /**
     * As at cell level, the unecell shape and the unecell thumbnail shape go through the
     * legacy-fallback lookup, each on its own path.
     */
    @JvmStatic fun getGbsettingsWidgetsUnecellShapeWithLegacyFallback(id: String?) = GBSettingsShape(Settings.withLegacyFallback(w(id), "unecell", "shape"))
    @JvmStatic fun getGbsettingsWidgetsUnecellThumbnailShapeWithLegacyFallback(id: String?) = GBSettingsShape(Settings.withLegacyFallback(w(id), "unecell", "thumbnail", "shape"))
    @JvmStatic fun getGbsettingsWidgetsUnecellShadowWithLegacyFallback(id: String?) = GBSettingsShadow(Settings.withLegacyFallback(w(id), "unecell", "shadow"))
    @JvmStatic fun getGbsettingsWidgetsUnecellThumbnailShadowWithLegacyFallback(id: String?) = GBSettingsShadow(Settings.withLegacyFallback(w(id), "unecell", "thumbnail", "shadow"))
    /**
     * unecell.padding is a single int, while padding at widget level is a GBSettingsPadding built
     * from a node.
     */
    @JvmStatic fun getGbsettingsWidgetsUnecellPadding(id: String?) = Settings.int("widgets", id, "unecell", "padding")
    @JvmStatic fun getGbsettingsWidgetsUnecellBorder(id: String?) = GBSettingsBorder(Settings.at("widgets", id, "unecell", "border"))

    // What a widget loader and a widget header read
    @JvmStatic fun getGbsettingsWidgetsTemplate(id: String?) = Settings.text("widgets", id, "template")
    /** How many of the section's items the widget shows at most */
    @JvmStatic fun getGbsettingsWidgetsNbitems(id: String?) = Settings.int("widgets", id, "nbitems")
    /** The category whose subsection the widget takes its items from, "" for the section's own items */
    @JvmStatic fun getGbsettingsWidgetsContentSourceParamsCategoryindex(id: String?) = Settings.text("widgets", id, "contentsource", "params", "category_index")
    /** How many of the widget's first items make its story banner */
    @JvmStatic fun getGbsettingsWidgetsStoryslidecount(id: String?) = Settings.int("widgets", id, "storyslidecount")
    /**
     * enabled, index and frequency are three independent keys, so the index and frequency can hold
     * values while ads are disabled.
     */
    @JvmStatic fun getGbsettingsWidgetsNativeadsEnabled(id: String?) = Settings.bool("widgets", id, "nativeads", "enabled")
    /** Before which item (from 1) the first native ad comes */
    @JvmStatic fun getGbsettingsWidgetsNativeadsIndex(id: String?) = Settings.int("widgets", id, "nativeads", "index")
    /** Every how many places of the list a native ad comes */
    @JvmStatic fun getGbsettingsWidgetsNativeadsFrequency(id: String?) = Settings.int("widgets", id, "nativeads", "frequency")
    /**
     * WidgetsHomeFragment.itemsOf reads this on every rebuild, and a header appears only when it
     * is true and the widget has at least one item.
     */
    @JvmStatic fun getGbsettingsWidgetsHeaderEnabled(id: String?) = Settings.bool("widgets", id, "header", "enabled")
    @JvmStatic fun getGbsettingsWidgetsHeaderTitle(id: String?) = Settings.text("widgets", id, "header", "title")
    @JvmStatic fun getGbsettingsWidgetsHeaderTitlefont(id: String?) = GBSettingsFont(Settings.at("widgets", id, "header", "titlefont"))
    @JvmStatic fun getGbsettingsWidgetsHeaderBackground(id: String?) = GBSettingsBackground(Settings.at("widgets", id, "header", "background"))
    /**
     * The alignment enum comes from WidgetsSettingsConstants, not SettingsConstants, and is LEFT
     * when unset.
     */
    @JvmStatic fun getGbsettingsWidgetsHeaderAlign(id: String?) = Settings.enum(WidgetsSettingsConstants.HorizontalAlign.LEFT, "widgets", id, "header", "align")
    @JvmStatic fun getGbsettingsWidgetsHeaderMoreEnabled(id: String?) = Settings.bool("widgets", id, "header", "more", "enabled")
    /** The widget's shape rounds the whole widget (header and items), or the header alone */
    @JvmStatic fun getGbsettingsWidgetsHeaderShapeonwidget(id: String?) = Settings.bool("widgets", id, "header", "shapeonwidget")
    /**
     * shapeonheader and shadowonwidget are flags separate from shapeonwidget, and each is read on
     * its own.
     */
    @JvmStatic fun getGbsettingsWidgetsHeaderShapeonheader(id: String?) = Settings.bool("widgets", id, "header", "shapeonheader")
    @JvmStatic fun getGbsettingsWidgetsHeaderShadowonwidget(id: String?) = Settings.bool("widgets", id, "header", "shadowonwidget")
    // What the meta cells and the story banner read for widgets (as Settings' cell getters)
    @JvmStatic fun getGbsettingsWidgetsActioniconBackground(id: String?) = GBSettingsBackground(Settings.at("widgets", id, "actionicon", "background"))
    @JvmStatic fun getGbsettingsWidgetsActioniconColor(id: String?) = Settings.color("widgets", id, "actionicon", "color")
    @JvmStatic fun getGbsettingsWidgetsActioniconSelectedcolor(id: String?) = Settings.color("widgets", id, "actionicon", "selectedcolor")
    /**
     * When the node is absent, the caller's own default object is returned as is. When the node is
     * present, a new GBSettingsShape is built from it.
     */
    @JvmStatic fun getGbsettingsWidgetsActioniconShapeWithDefault(id: String?, default: GBSettingsShape) = Settings.at("widgets", id, "actionicon", "shape").let { if (it.isMissingNode) default else GBSettingsShape(it) }
    @JvmStatic fun getGbsettingsWidgetsAddressfont(id: String?) = GBSettingsFont(Settings.at("widgets", id, "addressfont"))
    @JvmStatic fun getGbsettingsWidgetsAuthoravatarenabled(id: String?) = Settings.bool("widgets", id, "authoravatarenabled")
    @JvmStatic fun getGbsettingsWidgetsAuthorfont(id: String?) = GBSettingsFont(Settings.at("widgets", id, "authorfont"))
    /**
     * The duration is a plain int. Its unit is whatever its reader assumes.
     */
    @JvmStatic fun getGbsettingsWidgetsAutoscrollDuration(id: String?) = Settings.int("widgets", id, "autoscroll", "duration")
    /**
     * Jackson's asBoolean returns the default for a missing node. It also accepts the text "true"
     * or "false", so "true" stored as a string gives true.
     */
    @JvmStatic fun getGbsettingsWidgetsAutoscrollEnabled(id: String?, default: Boolean = false) = Settings.at("widgets", id, "autoscroll", "enabled").asBoolean(default)
    /**
     * The text is matched to an enum entry's name ignoring case. A missing key, a number, or text
     * matching no entry gives null, because textValue reads only text nodes and firstOrNull finds
     * nothing.
     */
    @JvmStatic fun getGbsettingsWidgetsBulletdisplay(id: String?): SettingsConstants.BulletDisplayType? = Settings.at("widgets", id, "bulletdisplay").textValue()?.let { text -> SettingsConstants.BulletDisplayType.entries.firstOrNull { it.name.equals(text, true) } }
    /**
     * A settings flag of the widget, separate from the first-widget flag that
     * WidgetLoader.setIsFirstWidget sets.
     */
    @JvmStatic fun getGbsettingsWidgetsCanstartbehindheader(id: String?) = Settings.bool("widgets", id, "canstartbehindheader")
    @JvmStatic fun getGbsettingsWidgetsDatebulletBackground(id: String?) = GBSettingsBackground(Settings.at("widgets", id, "datebullet", "background"))
    @JvmStatic fun getGbsettingsWidgetsDatebulletIconcolor(id: String?) = Settings.color("widgets", id, "datebullet", "iconcolor")
    @JvmStatic fun getGbsettingsWidgetsDatebulletMainfont(id: String?) = GBSettingsFont(Settings.at("widgets", id, "datebullet", "mainfont"))
    @JvmStatic fun getGbsettingsWidgetsDatebulletSecondaryfont(id: String?) = GBSettingsFont(Settings.at("widgets", id, "datebullet", "secondaryfont"))
    /**
     * These shapes read Settings.at directly, with no legacy fallback, unlike the cell and widget
     * shapes above.
     */
    @JvmStatic fun getGbsettingsWidgetsDatebulletShape(id: String?) = GBSettingsShape(Settings.at("widgets", id, "datebullet", "shape"))
    @JvmStatic fun getGbsettingsWidgetsDistanceShape(id: String?) = GBSettingsShape(Settings.at("widgets", id, "distance", "shape"))
    @JvmStatic fun getGbsettingsWidgetsDistancedisabled(id: String?) = Settings.bool("widgets", id, "distancedisabled")
    @JvmStatic fun getGbsettingsWidgetsDurationShape(id: String?) = GBSettingsShape(Settings.at("widgets", id, "duration", "shape"))
    @JvmStatic fun getGbsettingsWidgetsImmersivecardActioniconColor(id: String?) = Settings.color("widgets", id, "immersivecard", "actionicon", "color")
    @JvmStatic fun getGbsettingsWidgetsImmersivecardActioniconSelectedcolor(id: String?) = Settings.color("widgets", id, "immersivecard", "actionicon", "selectedcolor")
    @JvmStatic fun getGbsettingsWidgetsImmersivecardAuthorfont(id: String?) = GBSettingsFont(Settings.at("widgets", id, "immersivecard", "authorfont"))
    @JvmStatic fun getGbsettingsWidgetsImmersivecardEffectimage(id: String?) = GBSettingsEffectImage(Settings.at("widgets", id, "immersivecard", "effectimage"))
    @JvmStatic fun getGbsettingsWidgetsImmersivecardInfosfont(id: String?) = GBSettingsFont(Settings.at("widgets", id, "immersivecard", "infosfont"))
    @JvmStatic fun getGbsettingsWidgetsImmersivecardSubtitlefont(id: String?) = GBSettingsFont(Settings.at("widgets", id, "immersivecard", "subtitlefont"))
    @JvmStatic fun getGbsettingsWidgetsImmersivecardTextfont(id: String?) = GBSettingsFont(Settings.at("widgets", id, "immersivecard", "textfont"))
    @JvmStatic fun getGbsettingsWidgetsImmersivecardTitlefont(id: String?) = GBSettingsFont(Settings.at("widgets", id, "immersivecard", "titlefont"))
    /**
     * Each infos row (top, bottom, bottom2) has an enabled flag and a template text, and the two
     * are independent keys.
     */
    @JvmStatic fun getGbsettingsWidgetsInfosbottom2Enabled(id: String?) = Settings.bool("widgets", id, "infosbottom2", "enabled")
    @JvmStatic fun getGbsettingsWidgetsInfosbottom2Template(id: String?) = Settings.text("widgets", id, "infosbottom2", "template")
    @JvmStatic fun getGbsettingsWidgetsInfosbottomEnabled(id: String?) = Settings.bool("widgets", id, "infosbottom", "enabled")
    @JvmStatic fun getGbsettingsWidgetsInfosbottomTemplate(id: String?) = Settings.text("widgets", id, "infosbottom", "template")
    @JvmStatic fun getGbsettingsWidgetsInfosfont(id: String?) = GBSettingsFont(Settings.at("widgets", id, "infosfont"))
    @JvmStatic fun getGbsettingsWidgetsInfostopEnabled(id: String?) = Settings.bool("widgets", id, "infostop", "enabled")
    @JvmStatic fun getGbsettingsWidgetsInfostopTemplate(id: String?) = Settings.text("widgets", id, "infostop", "template")
    @JvmStatic fun getGbsettingsWidgetsPagerBackgroundcolor(id: String?) = Settings.color("widgets", id, "pager", "backgroundcolor")
    /**
     * Defaults to 0.0, fully transparent, unlike the cell and widget opacities, which default to
     * 1.0. A missing key gives 0f.
     */
    @JvmStatic fun getGbsettingsWidgetsPagerBackgroundopacity(id: String?) = Settings.at("widgets", id, "pager", "backgroundopacity").asDouble(0.0).toFloat()
    @JvmStatic fun getGbsettingsWidgetsPagerColor(id: String?) = Settings.color("widgets", id, "pager", "color")
    @JvmStatic fun getGbsettingsWidgetsPagerOncolor(id: String?) = Settings.color("widgets", id, "pager", "oncolor")
    /**
     * pageralign is returned as raw text, while header.align goes through an enum with a default.
     */
    @JvmStatic fun getGbsettingsWidgetsPageralign(id: String?) = Settings.text("widgets", id, "pageralign")
    @JvmStatic fun getGbsettingsWidgetsPauseiconBackgroundcolor(id: String?) = Settings.color("widgets", id, "pauseicon", "backgroundcolor")
    @JvmStatic fun getGbsettingsWidgetsPauseiconColor(id: String?) = Settings.color("widgets", id, "pauseicon", "color")
    /**
     * null when unset, so a caller can tell no padding from a zero padding. When set, the padding
     * is built with true as its second argument.
     */
    @JvmStatic fun getGbsettingsWidgetsPauseiconPadding(id: String?) = Settings.at("widgets", id, "pauseicon", "padding").takeIf { !it.isMissingNode }?.let { GBSettingsPadding(it, true) }
    @JvmStatic fun getGbsettingsWidgetsPlayerPauseiconBackground(id: String?) = GBSettingsBackground(Settings.at("widgets", id, "player", "pauseicon", "background"))
    @JvmStatic fun getGbsettingsWidgetsPlayerPauseiconColor(id: String?) = Settings.color("widgets", id, "player", "pauseicon", "color")
    @JvmStatic fun getGbsettingsWidgetsPlayerPlayiconBackground(id: String?) = GBSettingsBackground(Settings.at("widgets", id, "player", "playicon", "background"))
    @JvmStatic fun getGbsettingsWidgetsPlayerPlayiconColor(id: String?) = Settings.color("widgets", id, "player", "playicon", "color")
    @JvmStatic fun getGbsettingsWidgetsPlayerShape(id: String?) = GBSettingsShape(Settings.at("widgets", id, "player", "shape"))
    @JvmStatic fun getGbsettingsWidgetsPlayerTimerfont(id: String?) = GBSettingsFont(Settings.at("widgets", id, "player", "timerfont"))
    @JvmStatic fun getGbsettingsWidgetsPlayiconBackground(id: String?) = GBSettingsBackground(Settings.at("widgets", id, "playicon", "background"))
    /**
     * The raw node, for callers that inspect the JSON themselves. It is never null in Kotlin's
     * type, and the other getters test such a node with isMissingNode.
     */
    @JvmStatic fun getGbsettingsWidgetsPlayiconBackgroundNode(id: String?): JsonNode = Settings.at("widgets", id, "playicon", "background")
    /**
     * Black is handed to GBSettingsBackground as a second background beside the node. How the two
     * combine is up to that constructor.
     */
    @JvmStatic fun getGbsettingsWidgetsPlayiconBackgroundWithBlackFallback(id: String?) = GBSettingsBackground(Settings.at("widgets", id, "playicon", "background"), GBSettingsBackground().apply { color = Color.BLACK })
    @JvmStatic fun getGbsettingsWidgetsPlayiconBackgroundcolor(id: String?) = Settings.color("widgets", id, "playicon", "backgroundcolor")
    /**
     * Reads the colour text directly and parses it with the given default (0 unless passed),
     * instead of going through Settings.color. A missing key hands parseColor a null text.
     */
    @JvmStatic fun getGbsettingsWidgetsPlayiconColor(id: String?, default: Int = 0) = Settings.parseColor(Settings.at("widgets", id, "playicon", "color").textValue(), default)
    @JvmStatic fun getGbsettingsWidgetsPlayiconPadding(id: String?) = Settings.at("widgets", id, "playicon", "padding").takeIf { !it.isMissingNode }?.let { GBSettingsPadding(it, true) }
    @JvmStatic fun getGbsettingsWidgetsPlayiconShape(id: String?) = GBSettingsShape(Settings.at("widgets", id, "playicon", "shape"))
    /**
     * WidgetLoader reads this into mParentSectionWidgetId, and WidgetsHomeFragment reads it again
     * as the section a header opens.
     */
    @JvmStatic fun getGbsettingsWidgetsSectionid(id: String?) = Settings.text("widgets", id, "sectionid")
    /**
     * Nested show.* keys (address, author, toolbar) sit beside flat show* keys (showdate,
     * showduration, showplayicon). A widget must use the form its getter reads.
     */
    @JvmStatic fun getGbsettingsWidgetsShowAddress(id: String?) = Settings.bool("widgets", id, "show", "address")
    @JvmStatic fun getGbsettingsWidgetsShowAuthor(id: String?) = Settings.bool("widgets", id, "show", "author")
    @JvmStatic fun getGbsettingsWidgetsShowToolbar(id: String?) = Settings.bool("widgets", id, "show", "toolbar")
    @JvmStatic fun getGbsettingsWidgetsShowdate(id: String?) = Settings.bool("widgets", id, "showdate")
    @JvmStatic fun getGbsettingsWidgetsShowduration(id: String?) = Settings.bool("widgets", id, "showduration")
    @JvmStatic fun getGbsettingsWidgetsShowplayicon(id: String?) = Settings.bool("widgets", id, "showplayicon")
    @JvmStatic fun getGbsettingsWidgetsTimerfont(id: String?) = GBSettingsFont(Settings.at("widgets", id, "timerfont"))
    @JvmStatic fun getGbsettingsWidgetsToolbarBackgroundcolor(id: String?) = Settings.color("widgets", id, "toolbar", "backgroundcolor")
    @JvmStatic fun getGbsettingsWidgetsToolbarIconsNormalcolor(id: String?) = Settings.color("widgets", id, "toolbar", "icons", "normalcolor")
    @JvmStatic fun getGbsettingsWidgetsToolbarIconsSelectedcolor(id: String?) = Settings.color("widgets", id, "toolbar", "icons", "selectedcolor")
    /**
     * The unecell action-icon, player and play-icon colours repeat the widget-level keys under
     * unecell, with no fallback to them.
     */
    @JvmStatic fun getGbsettingsWidgetsUnecellActioniconColor(id: String?) = Settings.color("widgets", id, "unecell", "actionicon", "color")
    @JvmStatic fun getGbsettingsWidgetsUnecellActioniconSelectedcolor(id: String?) = Settings.color("widgets", id, "unecell", "actionicon", "selectedcolor")
    @JvmStatic fun getGbsettingsWidgetsUnecellAuthoravatarenabled(id: String?) = Settings.bool("widgets", id, "unecell", "authoravatarenabled")
    @JvmStatic fun getGbsettingsWidgetsUnecellAuthorfont(id: String?) = GBSettingsFont(Settings.at("widgets", id, "unecell", "authorfont"))
    @JvmStatic fun getGbsettingsWidgetsUnecellInfosbottom2Enabled(id: String?) = Settings.bool("widgets", id, "unecell", "infosbottom2", "enabled")
    @JvmStatic fun getGbsettingsWidgetsUnecellInfosbottom2Template(id: String?) = Settings.text("widgets", id, "unecell", "infosbottom2", "template")
    @JvmStatic fun getGbsettingsWidgetsUnecellInfosbottomEnabled(id: String?) = Settings.bool("widgets", id, "unecell", "infosbottom", "enabled")
    @JvmStatic fun getGbsettingsWidgetsUnecellInfosbottomTemplate(id: String?) = Settings.text("widgets", id, "unecell", "infosbottom", "template")
    @JvmStatic fun getGbsettingsWidgetsUnecellInfosfont(id: String?) = GBSettingsFont(Settings.at("widgets", id, "unecell", "infosfont"))
    @JvmStatic fun getGbsettingsWidgetsUnecellInfostopEnabled(id: String?) = Settings.bool("widgets", id, "unecell", "infostop", "enabled")
    @JvmStatic fun getGbsettingsWidgetsUnecellInfostopTemplate(id: String?) = Settings.text("widgets", id, "unecell", "infostop", "template")
    @JvmStatic fun getGbsettingsWidgetsUnecellPlayerPauseiconBackground(id: String?) = GBSettingsBackground(Settings.at("widgets", id, "unecell", "player", "pauseicon", "background"))
    @JvmStatic fun getGbsettingsWidgetsUnecellPlayerPauseiconColor(id: String?) = Settings.color("widgets", id, "unecell", "player", "pauseicon", "color")
    @JvmStatic fun getGbsettingsWidgetsUnecellPlayerPlayiconBackground(id: String?) = GBSettingsBackground(Settings.at("widgets", id, "unecell", "player", "playicon", "background"))
    @JvmStatic fun getGbsettingsWidgetsUnecellPlayerPlayiconColor(id: String?) = Settings.color("widgets", id, "unecell", "player", "playicon", "color")
    @JvmStatic fun getGbsettingsWidgetsUnecellPlayiconBackground(id: String?) = GBSettingsBackground(Settings.at("widgets", id, "unecell", "playicon", "background"))
    @JvmStatic fun getGbsettingsWidgetsUnecellPlayiconColor(id: String?) = Settings.color("widgets", id, "unecell", "playicon", "color")
    /**
     * Like the widget-level play-icon padding, this is null when unset, so absence differs from a
     * zero padding.
     */
    @JvmStatic fun getGbsettingsWidgetsUnecellPlayiconPadding(id: String?) = Settings.at("widgets", id, "unecell", "playicon", "padding").takeIf { !it.isMissingNode }?.let { GBSettingsPadding(it, true) }
    @JvmStatic fun getGbsettingsWidgetsUnecellPlayiconShape(id: String?) = GBSettingsShape(Settings.at("widgets", id, "unecell", "playicon", "shape"))
    /**
     * At unecell level, showauthor and showtoolbar (below) are flat keys, while the widget level
     * uses nested show.author and show.toolbar.
     */
    @JvmStatic fun getGbsettingsWidgetsUnecellShowauthor(id: String?) = Settings.bool("widgets", id, "unecell", "showauthor")
    @JvmStatic fun getGbsettingsWidgetsUnecellShowduration(id: String?) = Settings.bool("widgets", id, "unecell", "showduration")
    @JvmStatic fun getGbsettingsWidgetsUnecellShowplayicon(id: String?) = Settings.bool("widgets", id, "unecell", "showplayicon")
    @JvmStatic fun getGbsettingsWidgetsUnecellShowtoolbar(id: String?) = Settings.bool("widgets", id, "unecell", "showtoolbar")
    /**
     * The uneimmersivecell getters repeat the immersivecard keys under their own prefix, and
     * neither group falls back to the other.
     */
    @JvmStatic fun getGbsettingsWidgetsUneimmersivecellActioniconColor(id: String?) = Settings.color("widgets", id, "uneimmersivecell", "actionicon", "color")
    @JvmStatic fun getGbsettingsWidgetsUneimmersivecellActioniconSelectedcolor(id: String?) = Settings.color("widgets", id, "uneimmersivecell", "actionicon", "selectedcolor")
    @JvmStatic fun getGbsettingsWidgetsUneimmersivecellAuthorfont(id: String?) = GBSettingsFont(Settings.at("widgets", id, "uneimmersivecell", "authorfont"))
    @JvmStatic fun getGbsettingsWidgetsUneimmersivecellEffectimage(id: String?) = GBSettingsEffectImage(Settings.at("widgets", id, "uneimmersivecell", "effectimage"))
    @JvmStatic fun getGbsettingsWidgetsUneimmersivecellInfosfont(id: String?) = GBSettingsFont(Settings.at("widgets", id, "uneimmersivecell", "infosfont"))
    @JvmStatic fun getGbsettingsWidgetsUneimmersivecellSubtitlefont(id: String?) = GBSettingsFont(Settings.at("widgets", id, "uneimmersivecell", "subtitlefont"))
    @JvmStatic fun getGbsettingsWidgetsUneimmersivecellTextfont(id: String?) = GBSettingsFont(Settings.at("widgets", id, "uneimmersivecell", "textfont"))
    /**
     * As for immersivecard, every text font of this group is its own key, so a widget that sets
     * none of them gets the fonts built from missing nodes.
     */
    @JvmStatic fun getGbsettingsWidgetsUneimmersivecellTitlefont(id: String?) = GBSettingsFont(Settings.at("widgets", id, "uneimmersivecell", "titlefont"))
    // The widget's type and play colour (the classic native ad cell's subtitle in type 7)
    @JvmStatic fun getGbsettingsWidgetsType(id: String?) = Settings.int("widgets", id, "type")
    /**
     * Read through Settings.color like the other colours, under the flat key playcolor.
     */
    @JvmStatic fun getGbsettingsWidgetsPlaycolor(id: String?) = Settings.color("widgets", id, "playcolor")
}
