/*
 * Builds the view for a condensed native-ad cell and styles it from condensed UI parameters. The
 * init block inflates the layout into cellContent and starts the cell hidden. findViews then binds
 * the base class's view fields to the layout ids, and initUI must run after that because it styles
 * those fields. The fields cover the container, title, icon, info text, badge and button. The
 * clipping, separator and thumbnail shape/shadow overrides all point the base class at the app
 * icon view or at the cell's own containers.
 */
package com.obvizo.v2.ad.admob.core.cells.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.v2.R as CoreR
import com.obvizo.v2.ad.admob.R
import com.obvizo.v2.ad.admob.core.cells.core.AdmobNativeAdsCommonCell
import com.obvizo.v2.core.common.utils.toGBUIShadowOrDefault
import com.obvizo.v2.core.common.utils.toGBUIShapeOrDefault
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.px
import com.obvizo.v2.core.common.utils.ui.setEndMargin
import com.obvizo.v2.core.common.utils.ui.setStartMargin
import com.obvizo.v2.core.common.utils.ui.setTopMargin
import com.obvizo.v2.core.common.viewgroups.GBConstraintLayout
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.meta.condensed.CondensedMetaCell
import com.obvizo.v2.data.Settings

/**
 * View cell displaying an Admob Native Ad in condensed form.
 *
 * This class is linked with its layout file: admob_nativeads_condensed_cell.
 *
 * All views of the layout (ex: [mNativeAdView], [mTitleView], [mAppIconView], [mInfoView],
 * [mAdvertisingBadge], [mCallToActionButton]) are looked up in [findViews].
 */
class AdmobNativeAdsCondensedCell constructor (
    context: Context,
    attrs: AttributeSet? = null
) : AdmobNativeAdsCommonCell<CondensedMetaCell.CondensedMetaCellUIParameters>(context, attrs) {

    init {
        // Inflated into cellContent, not into the cell itself. getSeparatorAnchor returns
        // cellContent as well.
        LayoutInflater.from(context).inflate(R.layout.admob_nativeads_condensed_cell, cellContent)
        // The cell stays hidden at creation, before any ad has been bound.
        setCellVisible(false)
    }

    // region View cell lifecycle methods

    override fun findViews() {
        // Each lookup fills a field declared in the base cell. An id missing from the inflated
        // layout would leave that field unusable for initUI and binding.
        mNativeAdView = findViewById(R.id.native_ad_root)
        mTitleView = findViewById(R.id.native_ad_title)
        mAppIconView = findViewById(R.id.native_ad_app_icon)
        mAdvertisingBadge = findViewById(R.id.native_ad_advertising_badge)
        mInfoView = findViewById(R.id.native_ad_advertising_text)
        mCallToActionButton = findViewById(R.id.native_ad_call_to_action)
    }

    override fun initUI(uiParameters: CondensedMetaCell.CondensedMetaCellUIParameters) {
        // The base styling runs first. The settings below are then applied on top of it.
        super.initUI(uiParameters)

        findViewById<GBLinearLayout>(R.id.native_ad_info_container).let { infoContainer ->
            with (infoContainer) {
                setIsRtl(uiParameters.mIsRtl)
                // Start and end margins both equal contentSpacing, so the info container is inset
                // evenly on each side.
                setStartMargin(uiParameters.contentSpacing)
                setEndMargin(uiParameters.contentSpacing)
            }
        }

        // Thumbnail
        with(mAppIconView.layoutParams) {
            // Width and height use the same dimension, so the icon is always square.
            width = resources.getDimensionPixelSize(CoreR.dimen.article_list_condensed_meta_cell_thumb_1_1_size)
            height = resources.getDimensionPixelSize(CoreR.dimen.article_list_condensed_meta_cell_thumb_1_1_size)
        }

        // Headline
        with(mTitleView) {
            setIsRtl(uiParameters.mIsRtl)
            setGBSettingsFont(uiParameters.mTitleFont)
            setStartMargin(uiParameters.contentSpacing)
            setEndMargin(uiParameters.contentSpacing)
            // The top margin is half the spacing, so a contentSpacing of 16 gives 8.
            setTopMargin(uiParameters.contentSpacing / 2)
        }

        // Advertising text
        with(mInfoView) {
            setGBSettingsFont(uiParameters.mSubtitleFont)
        }

        // Button
        GBButtonGlobalStyleHelper.startHelperButton(mCallToActionButton).styleButtonWithLevel(1, Settings.getGbsettingsButtonLevelObject(1))
        // The button is styled with the level-1 settings first. Its minimum size and text size are
        // then set from the lvl2 dimensions, which replace those values.
        with(mCallToActionButton) {
            setIsRTL(uiParameters.mIsRtl)
            setMinimumWidth(resources.getDimensionPixelSize(CoreR.dimen.gbbutton_lvl2_min_width))
            setMinimumHeight(resources.getDimensionPixelSize(CoreR.dimen.gbbutton_lvl2_min_height))
            // COMPLEX_UNIT_PX is needed because getDimension already returns pixels, so the size
            // is not scaled a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(CoreR.dimen.gbbutton_lvl2_font_size))
            setStartMargin(uiParameters.contentSpacing)
            setEndMargin(uiParameters.contentSpacing)
            setTopMargin(uiParameters.contentSpacing / 2)
        }

        // Advertising badge
        with(mAdvertisingBadge) {
            // The badge gets a rounded rectangle background only for ROUND or ROUNDED thumbnail
            // shapes. A null shape, a null type or any other type keeps the layout's own badge
            // background.
            uiParameters.mThumbnailShape?.type?.run {
                if (this == GBUIShape.ShapeType.ROUND || this == GBUIShape.ShapeType.ROUNDED) {
                    background = UiUtils.createRectangleBackground(DEFAULT_BADGE_BG_COLOR, 2.px)
                }
            }
        }
    }

    // endregion

    // region Abstract methods implementation

    override fun getDeepestViewForClipping() = mAppIconView
    /**
     * Clipping spans from the app icon, the deepest view, up to this cell as the highest.
     */
    override fun getHighestViewForClipping(): AdmobNativeAdsCondensedCell = this@AdmobNativeAdsCondensedCell
    override fun getSeparatorAnchor(): GBConstraintLayout = cellContent

    override fun manageThumbnailShape(shape: GBSettingsShape?, shapeInfo: GBBackgroundShapeInfo) {
        // A null shape is passed to toGBUIShapeOrDefault, and only the app icon is reshaped.
        mAppIconView.manageShape(shape.toGBUIShapeOrDefault(), shapeInfo.toGBUIShapeInfo())
    }

    override fun manageThumbnailShadow(shadow: GBSettingsShadow?, shape: GBSettingsShape?) {
        // The shadow and shape are converted the same way as in manageThumbnailShape. The result
        // is applied to the app icon alone.
        mAppIconView.manageShadow(shadow.toGBUIShadowOrDefault(), shape.toGBUIShapeOrDefault())
    }

    // endregion
}
