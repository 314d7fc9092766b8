/*
 * Gathers the layout values a widget's cells share: the app-wide gutter, then the widget's text
 * direction, title and subtitle fonts, thumbnail shape and left, top and right margins.
 * generateWidgetParameters fills every field from Settings and WidgetsSettings and returns this
 * same object through apply, so a subclass can override it, call super and chain its own reads
 * onto the result.
 */
package com.obvizo.v2.core.widgets

import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.data.Settings

/** What the cells of a widget share, from gbsettings.widgets.<widgetId> */
open class WidgetCommonBaseUIParameters : CommonListCellBaseUIParameters() {
    /**
     * Comes from the app-wide gutter, so it is the same for every widget on the page.
     */
    var mCommonGutter = 0
    var mIsRtl = false
    var mTitleFont = GBSettingsFont()
    var mSubtitleFont = GBSettingsFont()
    var mThumbShape = GBSettingsShape()

    /** sectionId is the section the widget's items come from */
    open fun generateWidgetParameters(sectionId: String?, widgetId: String?): WidgetCommonBaseUIParameters = apply {
        mCommonGutter = Settings.getGbsettingsGutter()
        mIsRtl = WidgetsSettings.getGbsettingsWidgetsIsrtl(widgetId)
        mTitleFont = WidgetsSettings.getGbsettingsWidgetsTitlefont(widgetId)
        mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsSubtitlefont(widgetId)
        // The thumbnail shape goes through the legacy-fallback lookup, while the fonts read the
        // widget's own keys with no fallback.
        mThumbShape = WidgetsSettings.getGbsettingsWidgetsCellThumbnailShapeWithLegacyFallback(widgetId)
        // Margins are read with inPx true, and only left, top and right are copied, so the base
        // class keeps whatever bottom margin it already had.
        WidgetsSettings.getGbsettingsWidgetsMargin(widgetId, true).let {
            mMarginLeft = it.marginLeft
            mMarginTop = it.marginTop
            mMarginRight = it.marginRight
        }
    }
}
