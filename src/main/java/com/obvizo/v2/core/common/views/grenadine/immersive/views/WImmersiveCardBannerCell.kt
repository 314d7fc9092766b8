package com.obvizo.v2.core.common.views.grenadine.immersive.views

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.FrameLayout
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.widgets.WidgetsSettings

/** The base of the home page's immersive card cells, each laying out its own content */
abstract class WImmersiveCardBannerCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /** What every immersive card of a widget takes from the widget's settings */
    open class WImmersiveCardBannerCellUIParams : CommonListCellBaseUIParameters() {
        var mSectionId: String? = null
        var mWidgetId: String? = null
        /** The gap between two cards in px */
        var cellSpacing = 0
        var mTitleFont = GBSettingsFont()
        var mTextFont = GBSettingsFont()
        /** Shown while a card's picture loads or when it has none */
        var mDefaultBitmap: Bitmap? = null

        /** Reads the widget's settings; the section is the one the widget's items belong to */
        open fun generateWidgetParameters(sectionId: String?, widgetId: String?): WImmersiveCardBannerCellUIParams = apply {
            mSectionId = sectionId
            mWidgetId = widgetId
            cellSpacing = WidgetsSettings.getGbsettingsWidgetsCellspacing(widgetId)
            mTitleFont = WidgetsSettings.getGbsettingsWidgetsTitlefont(widgetId)
            mTextFont = WidgetsSettings.getGbsettingsWidgetsTextfont(widgetId)
        }
    }
}
