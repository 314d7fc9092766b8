/*
 * Fills a UniversalUIParameters instance with a widget's display settings, reading each value from
 * WidgetsSettings by the widget id held in the target's mId. The method only assigns fields, so
 * the target object is the state being built. A second call overwrites everything set here with
 * fresh reads. Most values are stored as read. Cell padding and root spacing are converted with
 * getPx(), the two backgrounds are assembled from separate settings, and the four margins are
 * unpacked from one object.
 */
package com.obvizo.v2.core.common.cell_parameters.helpers

import com.obvizo.v2.core.common.cell_parameters.UniversalUIParameters
import com.obvizo.v2.core.common.utils.ui.SettingsRulesUtils
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.data.Settings

/**
 * Widget flavor of the parameters helper. It keeps no state of its own and passes both ids
 * straight to UniversalWidgetUIParametersHelper.
 */
class UniversalLegacyWidgetUIParametersHelper(
    id: String,
    parentSectionId : String
) : UniversalWidgetUIParametersHelper(id, parentSectionId) {

    /**
     * All lookups below are keyed by uiParameters.mId, so the target must already carry the widget
     * id before this runs.
     */
    override fun initUIParameters(id: String, uiParameters: UniversalUIParameters ) {
        uiParameters.mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(uiParameters.mId)
        uiParameters.mShowThumb = WidgetsSettings.getGbsettingsWidgetsShowthumb(uiParameters.mId)
        // The cell background is built as a new GBSettingsBackground from separate color and
        // opacity settings. Unlike the widget background below, it gets no gradient.
        uiParameters.mContentBackground = GBSettingsBackground().apply {
            color = WidgetsSettings.getGbsettingsWidgetsCellbackgroundcolor(uiParameters.mId)
            opacity = WidgetsSettings.getGbsettingsWidgetsCellbackgroundopacity(uiParameters.mId)
        }
        uiParameters.mTitleFont = WidgetsSettings.getGbsettingsWidgetsTitlefont(uiParameters.mId)
        uiParameters.mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsSubtitlefont(uiParameters.mId)
        uiParameters.mTextsFont = WidgetsSettings.getGbsettingsWidgetsTextfont(uiParameters.mId)
        // mTextFont receives the same value just read into mTextsFont, so both fields hold the
        // widget's text font.
        uiParameters.mTextFont = uiParameters.mTextsFont
        uiParameters.mThumbFormat = WidgetsSettings.getGbsettingsWidgetsThumbformat(uiParameters.mId)
        uiParameters.mThumbPosition = WidgetsSettings.getGbsettingsSectionsThumbposition(uiParameters.mId)
        uiParameters.mCesureOffset = WidgetsSettings.getGbsettingsWidgetsCesuresummary(uiParameters.mId)
        uiParameters.mDividerType = WidgetsSettings.getGbsettingsWidgetsSeparatortype(uiParameters.mId)
        uiParameters.mDividerColor = WidgetsSettings.getGbsettingsWidgetsSeparatorcolor(uiParameters.mId)
        // The widget background is a second, separate GBSettingsBackground, with the gradient
        // setting added to color and opacity.
        uiParameters.mBackground = GBSettingsBackground().apply {
            color = WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(uiParameters.mId)
            opacity = WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundopacity(uiParameters.mId)
            gradient = WidgetsSettings.getGbsettingsWidgetsWidgetBackgroundcolorgradient(uiParameters.mId)
        }
        uiParameters.mIsRtl = WidgetsSettings.getGbsettingsWidgetsIsrtl(uiParameters.mId)
        uiParameters.mInfosContentType = WidgetsSettings.getGbsettingsWidgetsInfoContentType(uiParameters.mId)
        uiParameters.mTextContentType = WidgetsSettings.getGbsettingsWidgetsTextcontenttype(uiParameters.mId)
        uiParameters.mOpenExternal = WidgetsSettings.getGbsettingsWidgetsOpenExternal(uiParameters.mId)
        uiParameters.mRootShape = WidgetsSettings.getGbsettingsWidgetsShapeWithLegacyFallback(uiParameters.mId)
        uiParameters.mContentShape = WidgetsSettings.getGbsettingsWidgetsCellShapeWithLegacyFallback(uiParameters.mId)
        uiParameters.mThumbnailShape = WidgetsSettings.getGbsettingsWidgetsCellThumbnailShapeWithLegacyFallback(uiParameters.mId)
        uiParameters.mBackgroundShape = WidgetsSettings.getGbsettingsWidgetsShapeWithFallback(uiParameters.mId)
        uiParameters.mRootShadow = WidgetsSettings.getGbsettingsWidgetsShadowWithLegacyFallback(uiParameters.mId)
        uiParameters.mContentShadow = WidgetsSettings.getGbsettingsWidgetsCellShadowWithLegacyFallback(uiParameters.mId)
        uiParameters.mThumbnailShadow = WidgetsSettings.getGbsettingsWidgetsCellThumbnailShadowWithLegacyFallback(uiParameters.mId)
        uiParameters.mShadow = WidgetsSettings.getGbsettingsWidgetsShadowWithFallback(uiParameters.mId)
        // The margin is fetched once as a single object and split into the four side fields.
        val margin = WidgetsSettings.getGbsettingsWidgetsMargin(uiParameters.mId, true)
        uiParameters.mMarginLeft = margin.marginLeft
        uiParameters.mMarginTop = margin.marginTop
        uiParameters.mMarginRight = margin.marginRight
        uiParameters.mMarginBottom = margin.marginBottom
        // This is set after the four margins are written, so any margin it inspects already holds
        // this widget's values rather than earlier ones.
        uiParameters.mShouldInterpretShape = uiParameters.hasHorizontalMargins()

        // Cell rule parameters
        uiParameters.contentPadding = WidgetsSettings.getGbsettingsWidgetsCellpadding(uiParameters.mId).getPx()
        uiParameters.rootSpacing = WidgetsSettings.getGbsettingsWidgetsCellspacing(uiParameters.mId).getPx()
        // Content spacing comes from the gutter setting, which takes no id, so every widget filled
        // here gets the same value.
        uiParameters.contentSpacing = Settings.getGbsettingsGutter().getPx()
        uiParameters.rootPadding = WidgetsSettings.getGbsettingsWidgetsPadding(uiParameters.mId, true)
        // Both borders are stored as returned, with no pixel conversion.
        uiParameters.rootBorder = WidgetsSettings.getGbsettingsWidgetsBorder(uiParameters.mId)
        uiParameters.contentBorder = WidgetsSettings.getGbsettingsWidgetsCellborder(uiParameters.mId)

        // The placeholder thumbnail is computed from the widget's thumb background setting on
        // every call, not cached.
        uiParameters.mDefaultBitmap = SettingsRulesUtils.generateDefaultThumb(WidgetsSettings.getGbsettingsWidgetsThumbBackground(uiParameters.mId))
        uiParameters.mThumbnailPaddingEnabled = WidgetsSettings.getGbsettingsWidgetsThumbnailpaddingenabled(uiParameters.mId)
    }
}
