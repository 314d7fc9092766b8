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

/**
 * The widgets' settings, by the rule of Settings: getGbsettingsWidgetsShowToolbar(id) reads gbsettings.widgets.<id>.show.toolbar.
 * A missing key gives the neutral value.
 */
object WidgetsSettings {

    private fun w(id: String?) = arrayOf<String?>("widgets", id)

    // Issue 3: what the widget UI parameters (cell_parameters helpers) read
    @JvmStatic fun getGbsettingsWidgetsShowinfos(id: String?) = Settings.bool("widgets", id, "showinfos")
    @JvmStatic fun getGbsettingsWidgetsShowthumb(id: String?) = Settings.bool("widgets", id, "showthumb")
    @JvmStatic fun getGbsettingsWidgetsCellBackground(id: String?) = GBSettingsBackground(Settings.at("widgets", id, "cell", "background"))
    @JvmStatic fun getGbsettingsWidgetsTitlefont(id: String?) = GBSettingsFont(Settings.at("widgets", id, "titlefont"))
    @JvmStatic fun getGbsettingsWidgetsSubtitlefont(id: String?) = GBSettingsFont(Settings.at("widgets", id, "subtitlefont"))
    @JvmStatic fun getGbsettingsWidgetsTextfont(id: String?) = GBSettingsFont(Settings.at("widgets", id, "textfont"))
    @JvmStatic fun getGbsettingsWidgetsThumbFormat(id: String?) = Settings.enum(SettingsConstants.ThumbFormat.ORIGINAL_RATIO, "widgets", id, "thumb", "format")
    @JvmStatic fun getGbsettingsWidgetsThumbformat(id: String?) = Settings.enum(SettingsConstants.ThumbFormat.ORIGINAL_RATIO, "widgets", id, "thumbformat")
    /** Named "Sections" by its callers, it reads the widget's own key */
    @JvmStatic fun getGbsettingsSectionsThumbposition(id: String?) = Settings.enum(SettingsConstants.ThumbPosition.LEFT, "widgets", id, "thumbposition")
    @JvmStatic fun getGbsettingsWidgetsCesuresummary(id: String?) = Settings.int("widgets", id, "cesuresummary")
    @JvmStatic fun getGbsettingsWidgetsSeparatortype(id: String?) = Settings.enum(SettingsConstants.SeparatorType.NONE, "widgets", id, "separatortype")
    @JvmStatic fun getGbsettingsWidgetsSeparatorcolor(id: String?) = Settings.color("widgets", id, "separatorcolor")
    @JvmStatic fun getGbsettingsWidgetsBackground(id: String?) = GBSettingsBackground(Settings.at("widgets", id, "background"))
    @JvmStatic fun getGbsettingsWidgetsIsrtl(id: String?) = Settings.bool("widgets", id, "isrtl")
    @JvmStatic fun getGbsettingsWidgetsInfoContentType(id: String?) = Settings.text("widgets", id, "info", "content", "type")
    @JvmStatic fun getGbsettingsWidgetsTextcontenttype(id: String?) = Settings.text("widgets", id, "textcontenttype")
    @JvmStatic fun getGbsettingsWidgetsOpenExternal(id: String?) = Settings.bool("widgets", id, "open", "external")
    @JvmStatic fun getGbsettingsWidgetsShapeWithLegacyFallback(id: String?) = GBSettingsShape(Settings.withLegacyFallback(w(id), "shape"))
    @JvmStatic fun getGbsettingsWidgetsShapeWithFallback(id: String?) = GBSettingsShape(Settings.withFallback(w(id), "shape"))
    @JvmStatic fun getGbsettingsWidgetsCellShapeWithLegacyFallback(id: String?) = GBSettingsShape(Settings.withLegacyFallback(w(id), "cell", "shape"))
    @JvmStatic fun getGbsettingsWidgetsCellThumbnailShapeWithLegacyFallback(id: String?) = GBSettingsShape(Settings.withLegacyFallback(w(id), "cell", "thumbnail", "shape"))
    @JvmStatic fun getGbsettingsWidgetsShadowWithLegacyFallback(id: String?) = GBSettingsShadow(Settings.withLegacyFallback(w(id), "shadow"))
    @JvmStatic fun getGbsettingsWidgetsShadowWithFallback(id: String?) = GBSettingsShadow(Settings.withFallback(w(id), "shadow"))
    @JvmStatic fun getGbsettingsWidgetsCellShadowWithLegacyFallback(id: String?) = GBSettingsShadow(Settings.withLegacyFallback(w(id), "cell", "shadow"))
    @JvmStatic fun getGbsettingsWidgetsCellThumbnailShadowWithLegacyFallback(id: String?) = GBSettingsShadow(Settings.withLegacyFallback(w(id), "cell", "thumbnail", "shadow"))
    @JvmStatic fun getGbsettingsWidgetsMargin(id: String?, inPx: Boolean) = GBSettingsMargin(Settings.at("widgets", id, "margin"), inPx)
    @JvmStatic fun getGbsettingsWidgetsPadding(id: String?, inPx: Boolean) = GBSettingsPadding(Settings.at("widgets", id, "padding"), inPx)
    @JvmStatic fun getGbsettingsWidgetsCellpadding(id: String?) = Settings.int("widgets", id, "cellpadding")
    @JvmStatic fun getGbsettingsWidgetsCellSpacing(id: String?) = Settings.int("widgets", id, "cell", "spacing")
    @JvmStatic fun getGbsettingsWidgetsCellspacing(id: String?) = Settings.int("widgets", id, "cellspacing")
    @JvmStatic fun getGbsettingsWidgetsBorder(id: String?) = GBSettingsBorder(Settings.at("widgets", id, "border"))
    @JvmStatic fun getGbsettingsWidgetsCellborder(id: String?) = GBSettingsBorder(Settings.at("widgets", id, "cellborder"))
    /** Null when the widget sets no thumbnail background */
    @JvmStatic fun getGbsettingsWidgetsThumbBackground(id: String?) = Settings.at("widgets", id, "thumb", "background").takeIf { !it.isMissingNode }?.let { GBSettingsBackground(it) }
    /** At least one column */
    @JvmStatic fun getGbsettingsWidgetsNbcolumns(id: String?) = Settings.int("widgets", id, "nbcolumns").coerceAtLeast(1)
    @JvmStatic fun getGbsettingsWidgetsThumbnailpaddingenabled(id: String?) = Settings.bool("widgets", id, "thumbnailpaddingenabled")
    @JvmStatic fun getGbsettingsWidgetsCellbackgroundcolor(id: String?) = Settings.color("widgets", id, "cellbackgroundcolor")
    /** 1 (opaque) when unset, as a background's own default */
    @JvmStatic fun getGbsettingsWidgetsCellbackgroundopacity(id: String?) = Settings.at("widgets", id, "cellbackgroundopacity").asDouble(1.0).toFloat()
    @JvmStatic fun getGbsettingsWidgetsWidgetbackgroundcolor(id: String?) = Settings.color("widgets", id, "widgetbackgroundcolor")
    /** 1 (opaque) when unset, as a background's own default */
    @JvmStatic fun getGbsettingsWidgetsWidgetbackgroundopacity(id: String?) = Settings.at("widgets", id, "widgetbackgroundopacity").asDouble(1.0).toFloat()
    @JvmStatic fun getGbsettingsWidgetsWidgetBackgroundcolorgradient(id: String?) = GBSettingsGradient(Settings.at("widgets", id, "widget", "backgroundcolorgradient"))
    @JvmStatic fun getGbsettingsWidgetsUnecellBackground(id: String?) = GBSettingsBackground(Settings.at("widgets", id, "unecell", "background"))
    @JvmStatic fun getGbsettingsWidgetsUnecellTitlefont(id: String?) = GBSettingsFont(Settings.at("widgets", id, "unecell", "titlefont"))
    @JvmStatic fun getGbsettingsWidgetsUnecellSubtitlefont(id: String?) = GBSettingsFont(Settings.at("widgets", id, "unecell", "subtitlefont"))
    @JvmStatic fun getGbsettingsWidgetsUnecellTextfont(id: String?) = GBSettingsFont(Settings.at("widgets", id, "unecell", "textfont"))
    @JvmStatic fun getGbsettingsWidgetsUnecellThumbFormat(id: String?) = Settings.enum(SettingsConstants.ThumbFormat.ORIGINAL_RATIO, "widgets", id, "unecell", "thumb", "format")
    @JvmStatic fun getGbsettingsWidgetsUnecellShapeWithLegacyFallback(id: String?) = GBSettingsShape(Settings.withLegacyFallback(w(id), "unecell", "shape"))
    @JvmStatic fun getGbsettingsWidgetsUnecellThumbnailShapeWithLegacyFallback(id: String?) = GBSettingsShape(Settings.withLegacyFallback(w(id), "unecell", "thumbnail", "shape"))
    @JvmStatic fun getGbsettingsWidgetsUnecellShadowWithLegacyFallback(id: String?) = GBSettingsShadow(Settings.withLegacyFallback(w(id), "unecell", "shadow"))
    @JvmStatic fun getGbsettingsWidgetsUnecellThumbnailShadowWithLegacyFallback(id: String?) = GBSettingsShadow(Settings.withLegacyFallback(w(id), "unecell", "thumbnail", "shadow"))
    @JvmStatic fun getGbsettingsWidgetsUnecellPadding(id: String?) = Settings.int("widgets", id, "unecell", "padding")
    @JvmStatic fun getGbsettingsWidgetsUnecellBorder(id: String?) = GBSettingsBorder(Settings.at("widgets", id, "unecell", "border"))

    // Issue 8: what a widget loader and a widget header read
    @JvmStatic fun getGbsettingsWidgetsTemplate(id: String?) = Settings.text("widgets", id, "template")
    /** The section the widget's items come from */
    @JvmStatic fun getGbsettingsWidgetsSectionid(id: String?) = Settings.text("widgets", id, "sectionid")
    /** How many of the section's items the widget shows at most */
    @JvmStatic fun getGbsettingsWidgetsNbitems(id: String?) = Settings.int("widgets", id, "nbitems")
    /** The category whose subsection the widget takes its items from, "" for the section's own items */
    @JvmStatic fun getGbsettingsWidgetsContentSourceParamsCategoryindex(id: String?) = Settings.text("widgets", id, "content", "source", "params", "categoryindex")
    /** How many of the widget's first items make its story banner */
    @JvmStatic fun getGbsettingsWidgetsStoryslidecount(id: String?) = Settings.int("widgets", id, "storyslidecount")
    @JvmStatic fun getGbsettingsWidgetsNativeadsEnabled(id: String?) = Settings.bool("widgets", id, "nativeads", "enabled")
    /** Before which item (from 1) the first native ad comes */
    @JvmStatic fun getGbsettingsWidgetsNativeadsIndex(id: String?) = Settings.int("widgets", id, "nativeads", "index")
    /** Every how many places of the list a native ad comes */
    @JvmStatic fun getGbsettingsWidgetsNativeadsFrequency(id: String?) = Settings.int("widgets", id, "nativeads", "frequency")
    @JvmStatic fun getGbsettingsWidgetsHeaderEnabled(id: String?) = Settings.bool("widgets", id, "header", "enabled")
    @JvmStatic fun getGbsettingsWidgetsHeaderTitle(id: String?) = Settings.text("widgets", id, "header", "title")
    @JvmStatic fun getGbsettingsWidgetsHeaderTitlefont(id: String?) = GBSettingsFont(Settings.at("widgets", id, "header", "titlefont"))
    @JvmStatic fun getGbsettingsWidgetsHeaderBackground(id: String?) = GBSettingsBackground(Settings.at("widgets", id, "header", "background"))
    @JvmStatic fun getGbsettingsWidgetsHeaderAlign(id: String?) = Settings.enum(WidgetsSettingsConstants.HorizontalAlign.LEFT, "widgets", id, "header", "align")
    @JvmStatic fun getGbsettingsWidgetsHeaderMoreEnabled(id: String?) = Settings.bool("widgets", id, "header", "more", "enabled")
    /** The widget's shape rounds the whole widget (header and items), or the header alone */
    @JvmStatic fun getGbsettingsWidgetsHeaderShapeonwidget(id: String?) = Settings.bool("widgets", id, "header", "shapeonwidget")
    @JvmStatic fun getGbsettingsWidgetsHeaderShapeonheader(id: String?) = Settings.bool("widgets", id, "header", "shapeonheader")
    @JvmStatic fun getGbsettingsWidgetsHeaderShadowonwidget(id: String?) = Settings.bool("widgets", id, "header", "shadowonwidget")
}
