/*
 * Renders an AdMob native ad as a classic widget cell. Construction inflates the layout into the
 * inherited content container and hides the cell, findViews binds the inherited view fields to
 * that layout's ids, and initUI styles those views from a WidgetCommonBaseUIParameters. initUI
 * dereferences the fields that findViews sets, so binding must happen first. The nested parameters
 * class builds the values that initUI reads, and it changes only the subtitle font for one widget
 * type.
 */
package com.obvizo.v2.ad.admob.core.widgets.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View

import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.v2.R as CoreR
import com.obvizo.v2.ad.admob.R
import com.obvizo.v2.ad.admob.core.widgets.WAdmobNativeAdsCommonCell
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.getDynamicGutter
import com.obvizo.v2.core.common.utils.ui.px
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.data.Settings

class WAdmobNativeAdsClassicCell : WAdmobNativeAdsCommonCell {

    /**
     * Both shorter constructors delegate down to the three-argument one, so init runs once
     * whichever constructor is used.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    private fun init(context: Context) {
        // The last argument attaches the inflated views to mContent at once, which is what lets
        // findViewById on this cell reach them.
        LayoutInflater.from(context).inflate(R.layout.widget_admob_nativeads_classic_cell, mContent, true)
        // The cell starts hidden, and nothing in this class makes it visible again.
        visibility = View.GONE
    }

    override fun findViews() {
        mNativeAdView = findViewById(R.id.native_ad_root)
        mTitleView = findViewById(R.id.native_ad_title)
        mThumbBackgroundView = findViewById(R.id.native_ad_app_icon_background)
        mAppIconView = findViewById(R.id.native_ad_app_icon)
        mAdvertisingBadge = findViewById(R.id.native_ad_advertising_badge)
        mInfoView = findViewById(R.id.native_ad_advertising_text)
        mCallToActionButton = findViewById(R.id.native_ad_call_to_action)
    }

    override fun initUI(uiParameters: WidgetCommonBaseUIParameters) {
        super.initUI(uiParameters)

        // set padding for container
        val padding = uiParameters.mCommonGutter.getDynamicGutter()
        mContent.setPadding(padding, padding, padding, padding)

        // set RTL mode for info container
        (findViewById(R.id.native_ad_info_container) as GBLinearLayout).setIsRtl(uiParameters.mIsRtl)

        // set RTL mode and font for title
        mTitleView.apply {
            setIsRtl(uiParameters.mIsRtl)
            setGBSettingsFont(uiParameters.mTitleFont)
        }

        // set the subtitle font
        mInfoView.setGBSettingsFont(uiParameters.mSubtitleFont)

        // call to action button customization
        GBButtonGlobalStyleHelper.startHelperButton(mCallToActionButton).styleButtonWithLevel(1, Settings.getGbsettingsButtonLevelObject(1))
        mCallToActionButton.apply {
            setIsRTL(uiParameters.mIsRtl)
            // These level-2 sizes are set after the level-1 styling call, so they replace any
            // minimum size or text size that call applied.
            minimumWidth = resources.getDimensionPixelSize(CoreR.dimen.gbbutton_lvl2_min_width)
            minimumHeight = resources.getDimensionPixelSize(CoreR.dimen.gbbutton_lvl2_min_height)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(CoreR.dimen.gbbutton_lvl2_font_size))
        }

        // thumb shape
        mThumbBackgroundView.setSettingsShape(uiParameters.mThumbShape)

        // advertising badge
        mAdvertisingBadge.run {
            // Only round and rounded thumbnails give the badge a rectangle background in
            // DEFAULT_BADGE_BG_COLOR with 2.px. For every other shape the badge keeps whatever
            // background it already has.
            when (uiParameters.mThumbShape.type) {
                GBUIShape.ShapeType.ROUNDED, GBUIShape.ShapeType.ROUND -> background = UiUtils.createRectangleBackground(DEFAULT_BADGE_BG_COLOR, 2.px)
                else -> {}
            }
        }
    }

    class WAdmobNativeAdsClassicCellUIParams : WidgetCommonBaseUIParameters() {
        override fun generateWidgetParameters(sectionId: String?, widgetId: String?): WidgetCommonBaseUIParameters {
            super.generateWidgetParameters(sectionId, widgetId)
            // Base parameters are generated first. Then, for widget type 7 only, the subtitle font
            // is replaced by one sized 14 in the widget's play colour with no URL font, and every
            // other type keeps the base font.
            if (WidgetsSettings.getGbsettingsWidgetsType(widgetId) == 7) {
                mSubtitleFont = GBSettingsFont.Builder().apply {
                    setDefaultColor(WidgetsSettings.getGbsettingsWidgetsPlaycolor(widgetId))
                    setDefaultSize(14)
                    setDefaultUrlFont(null)
                }.build()
            }
            return this
        }
    }
}
