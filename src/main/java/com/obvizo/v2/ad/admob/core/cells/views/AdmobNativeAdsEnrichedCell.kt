/*
 * Builds the native ad cell used by enriched meta cells. At construction it inflates its layout
 * into cellContent and starts hidden and GONE. findViews binds the base class's view fields and
 * the bottom info text to ids in that layout. initUI runs the base setup, then applies RTL, fonts,
 * margins derived from contentSpacing, the icon size and the button style. Thumbnail shape and
 * shadow go to the app icon, which is also the deepest clipping view; the cell itself is the
 * highest, and cellContent anchors the separator.
 */
package com.obvizo.v2.ad.admob.core.cells.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.v2.R as CoreR
import com.obvizo.v2.ad.admob.R
import com.obvizo.v2.ad.admob.core.cells.core.AdmobNativeAdsCommonCell
import com.obvizo.v2.core.common.utils.toGBUIShadowOrDefault
import com.obvizo.v2.core.common.utils.toGBUIShapeOrDefault
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.utils.ui.setEndMargin
import com.obvizo.v2.core.common.utils.ui.setStartMargin
import com.obvizo.v2.core.common.utils.ui.setTopMargin
import com.obvizo.v2.core.common.viewgroups.GBConstraintLayout
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.meta.enriched.EnrichedMetaCell
import com.obvizo.v2.data.Settings

/**
 * Native ad cell for the enriched meta cell: app icon, "Ad" badge, title, info texts
 * and a call-to-action button.
 */
class AdmobNativeAdsEnrichedCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AdmobNativeAdsCommonCell<EnrichedMetaCell.EnrichedMetaCellUIParameters>(context, attrs) {
    /**
     * Assigned only in findViews; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mInfoBottom: GBTextView

    /**
     * Each id is looked up under this view, so these ids must exist in the layout inflated in
     * init.
     */
    override fun findViews() {
        mNativeAdView = findViewById(R.id.native_ad_root)
        mAppIconView = findViewById(R.id.native_ad_app_icon)
        mTitleView = findViewById(R.id.native_ad_title)
        mInfoBottom = findViewById(R.id.native_ad_info_bottom)
        mAdvertisingBadge = findViewById(R.id.native_ad_advertising_badge)
        mInfoView = findViewById(R.id.native_ad_advertising_text)
        mCallToActionButton = findViewById(R.id.native_ad_call_to_action)
    }

    override fun initUI(uiParameters: EnrichedMetaCell.EnrichedMetaCellUIParameters) {
        // The base setup runs first, so the values set below on the same views come after it.
        super.initUI(uiParameters)

        val adsInfoContainer = findViewById<GBLinearLayout>(R.id.native_ad_info_container)
        adsInfoContainer.setIsRtl(uiParameters.mIsRtl)
        adsInfoContainer.setStartMargin(uiParameters.contentSpacing)
        adsInfoContainer.setEndMargin(uiParameters.contentSpacing)

        // The icon is a square taking a third of the available width
        mAppIconView.layoutParams.apply {
            // The width left after the screen margins is scaled and truncated: a 1080 px screen
            // with 30 px margins on each side gives 1020 * 0.33 = 336.6, so 336 px.
            val size =
                ((UiUtils.getScreenWidth(context) - uiParameters.mMarginLeft - uiParameters.mMarginRight) * 0.33).toInt()
            width = size
            height = size
        }

        mTitleView.apply {
            setIsRtl(uiParameters.mIsRtl)
            setGBSettingsFont(uiParameters.mTitleFont)
            // Integer division: a contentSpacing of 15 gives a top margin of 7.
            setTopMargin(uiParameters.contentSpacing / 2)
            setStartMargin(uiParameters.contentSpacing)
            setEndMargin(uiParameters.contentSpacing)
        }

        // The advertising text view takes the mapping's info-top font, and the bottom info text
        // takes the info-bottom font.
        mInfoView.setGBSettingsFont(uiParameters.metaCellMapping.getInfoTopFont(uiParameters))

        mInfoBottom.apply {
            setIsRtl(uiParameters.mIsRtl)
            setGBSettingsFont(uiParameters.metaCellMapping.getInfoBottomFont(uiParameters))
            setTopMargin(uiParameters.contentSpacing / 2)
            setStartMargin(uiParameters.contentSpacing)
            setEndMargin(uiParameters.contentSpacing)
        }

        // The level 1 button settings are applied before the block below, so its sizes replace
        // whatever that style set.
        GBButtonGlobalStyleHelper
            .startHelperButton(mCallToActionButton)
            .styleButtonWithLevel(
                1,
                Settings.getGbsettingsButtonLevelObject(1)
            )

        // Minimum sizes and text size come from the level 2 dimensions. The text size is given in
        // px because getDimension already returns pixels.
        mCallToActionButton.apply {
            setIsRTL(uiParameters.mIsRtl)
            minimumWidth = resources.getDimensionPixelSize(CoreR.dimen.gbbutton_lvl2_min_width)
            minimumHeight = resources.getDimensionPixelSize(CoreR.dimen.gbbutton_lvl2_min_height)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(CoreR.dimen.gbbutton_lvl2_font_size))
            setTopMargin(uiParameters.contentSpacing / 2)
            setStartMargin(uiParameters.contentSpacing)
            setEndMargin(uiParameters.contentSpacing)
        }

        // A null thumbnail shape matches neither type, so the badge keeps the background from its
        // layout.
        if (uiParameters.mThumbnailShape?.type == GBUIShape.ShapeType.ROUNDED ||
            uiParameters.mThumbnailShape?.type == GBUIShape.ShapeType.ROUND
        ) {
            mAdvertisingBadge.background =
                UiUtils.createRectangleBackground(DEFAULT_BADGE_BG_COLOR, getPx(2))
        }
    }

    /**
     * The app icon is the deepest view for clipping and the cell itself is the highest.
     */
    override fun getDeepestViewForClipping(): GBImageView = mAppIconView
    override fun getHighestViewForClipping(): AdmobNativeAdsEnrichedCell = this
    override fun getSeparatorAnchor(): GBConstraintLayout = cellContent

    /**
     * A null shape falls back to the default through toGBUIShapeOrDefault.
     */
    override fun manageThumbnailShape(shape: GBSettingsShape?, shapeInfo: GBBackgroundShapeInfo) {
        mAppIconView.manageShape(shape.toGBUIShapeOrDefault(), shapeInfo.toGBUIShapeInfo())
    }

    override fun manageThumbnailShadow(shadow: GBSettingsShadow?, shape: GBSettingsShape?) {
        mAppIconView.manageShadow(shadow.toGBUIShadowOrDefault(), shape.toGBUIShapeOrDefault())
    }

    /**
     * The layout is attached to cellContent rather than to this view. The cell then starts both
     * marked not visible and GONE.
     */
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.admob_nativeads_enriched_cell, cellContent, true)

        setCellVisible(false)
        visibility = View.GONE
    }
}
