/*
 * Fills one UniversalUIParameters object with a widget's look and behaviour: visibility flags,
 * fonts, thumbnail options, dividers, shapes, shadows, margins, paddings, borders, spacing, column
 * count and a default thumbnail bitmap. Almost every value comes from WidgetsSettings, keyed by
 * the parameters' own mId. The exceptions are the two Disqus values, which come from Settings
 * keyed by parentSectionId. The base helper is constructed with null as its second argument.
 * Subclasses such as the une-cell helper call this method first and then overwrite selected
 * fields, so every field assigned here acts as their default.
 */
package com.obvizo.v2.core.common.cell_parameters.helpers

import com.obvizo.v2.core.common.cell_parameters.UniversalUIParameters
import com.obvizo.v2.core.common.utils.ui.SettingsRulesUtils
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.data.Settings

/**
 * Specifies the widget UI parameters.
 *
 */
open class UniversalWidgetUIParametersHelper(
    id: String,
    val parentSectionId: String
) : AbsUniversalUIParametersBaseHelper(id, null) {
    /**
     * Every lookup below is keyed by uiParameters.mId; the id argument itself is not read in this
     * body.
     */
    override fun initUIParameters(id: String, uiParameters: UniversalUIParameters) {
        // Displays item infos
        uiParameters.mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(uiParameters.mId)

        // Displays item thumbnail
        uiParameters.mShowThumb = WidgetsSettings.getGbsettingsWidgetsShowthumb(uiParameters.mId)

        // Item background
        uiParameters.mContentBackground =
                WidgetsSettings.getGbsettingsWidgetsCellBackground(uiParameters.mId)

        // Item title font
        uiParameters.mTitleFont = WidgetsSettings.getGbsettingsWidgetsTitlefont(uiParameters.mId)

        // Item subtitle font
        uiParameters.mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsSubtitlefont(uiParameters.mId)

        // Item text font
        uiParameters.mTextsFont = WidgetsSettings.getGbsettingsWidgetsTextfont(uiParameters.mId)

        // mTextFont repeats mTextsFont, so both fields hold the same widget text font.
        uiParameters.mTextFont = uiParameters.mTextsFont

        // Thumbnail options
        uiParameters.mThumbFormat = WidgetsSettings.getGbsettingsWidgetsThumbFormat(uiParameters.mId)

        // Thumb position
        uiParameters.mThumbPosition = WidgetsSettings.getGbsettingsSectionsThumbposition(uiParameters.mId)

        // Summary cesure
        uiParameters.mCesureOffset = WidgetsSettings.getGbsettingsWidgetsCesuresummary(uiParameters.mId)

        // Divider type
        uiParameters.mDividerType = WidgetsSettings.getGbsettingsWidgetsSeparatortype(uiParameters.mId)

        // Divider color
        uiParameters.mDividerColor = WidgetsSettings.getGbsettingsWidgetsSeparatorcolor(uiParameters.mId)

        // Background
        uiParameters.mBackground = WidgetsSettings.getGbsettingsWidgetsBackground(uiParameters.mId)

        // Is rtl
        uiParameters.mIsRtl = WidgetsSettings.getGbsettingsWidgetsIsrtl(uiParameters.mId)

        // Infos content type
        uiParameters.mInfosContentType = WidgetsSettings.getGbsettingsWidgetsInfoContentType(uiParameters.mId)

        // Text content type
        uiParameters.mTextContentType = WidgetsSettings.getGbsettingsWidgetsTextcontenttype(uiParameters.mId)

        // Open external
        uiParameters.mOpenExternal = WidgetsSettings.getGbsettingsWidgetsOpenExternal(uiParameters.mId)

        // Root shape
        uiParameters.mRootShape = WidgetsSettings.getGbsettingsWidgetsShapeWithLegacyFallback(uiParameters.mId)

        // Content shape
        uiParameters.mContentShape = WidgetsSettings.getGbsettingsWidgetsCellShapeWithLegacyFallback(uiParameters.mId)

        // Thumbnail shape
        uiParameters.mThumbnailShape = WidgetsSettings.getGbsettingsWidgetsCellThumbnailShapeWithLegacyFallback(uiParameters.mId)
        // mBackgroundShape is read through a different getter than mRootShape, so the two fields
        // can hold different shapes for the same widget.
        uiParameters.mBackgroundShape = WidgetsSettings.getGbsettingsWidgetsShapeWithFallback(uiParameters.mId)

        // Root shadow
        uiParameters.mRootShadow = WidgetsSettings.getGbsettingsWidgetsShadowWithLegacyFallback(uiParameters.mId)

        // Content shadow
        uiParameters.mContentShadow = WidgetsSettings.getGbsettingsWidgetsCellShadowWithLegacyFallback(uiParameters.mId)

        // Thumbnail shadow
        uiParameters.mThumbnailShadow = WidgetsSettings.getGbsettingsWidgetsCellThumbnailShadowWithLegacyFallback(uiParameters.mId)
        // As with the shapes, mShadow comes from a separate getter from mRootShadow and can differ
        // from it.
        uiParameters.mShadow = WidgetsSettings.getGbsettingsWidgetsShadowWithFallback(uiParameters.mId)

        // Margins
        val margin = WidgetsSettings.getGbsettingsWidgetsMargin(uiParameters.mId, true)
        // The margin object is fetched once with the flag set to true, and its four sides are
        // copied into separate fields.
        uiParameters.mMarginLeft = margin.marginLeft
        uiParameters.mMarginTop = margin.marginTop
        uiParameters.mMarginRight = margin.marginRight
        uiParameters.mMarginBottom = margin.marginBottom
        // This line depends on the four margin fields above, because hasHorizontalMargins is
        // evaluated on uiParameters. Moving it before them would base mShouldInterpretShape on
        // stale or default margins.
        uiParameters.mShouldInterpretShape = uiParameters.hasHorizontalMargins()

        // Padding of the content
        uiParameters.contentPadding = getPx(WidgetsSettings.getGbsettingsWidgetsCellpadding(uiParameters.mId))

        // Spacing of the content
        uiParameters.contentSpacing = getPx(WidgetsSettings.getGbsettingsWidgetsCellSpacing(uiParameters.mId))

        // Padding of widget root
        uiParameters.rootPadding = WidgetsSettings.getGbsettingsWidgetsPadding(uiParameters.mId, true);

        // Border of widget
        uiParameters.rootBorder = WidgetsSettings.getGbsettingsWidgetsBorder(uiParameters.mId)

        // Border of content
        uiParameters.contentBorder = WidgetsSettings.getGbsettingsWidgetsCellborder(uiParameters.mId)

        // Default image
        uiParameters.mDefaultBitmap = SettingsRulesUtils.generateDefaultThumb(WidgetsSettings.getGbsettingsWidgetsThumbBackground(uiParameters.mId))

        // Spacing of widget root
        uiParameters.rootSpacing = getPx(WidgetsSettings.getGbsettingsWidgetsCellspacing(uiParameters.mId))

        // Number of columns
        uiParameters.mNbColumns = WidgetsSettings.getGbsettingsWidgetsNbcolumns(uiParameters.mId)

        // Thumbnail padding enabled
        uiParameters.mThumbnailPaddingEnabled = WidgetsSettings.getGbsettingsWidgetsThumbnailpaddingenabled(uiParameters.mId)

        // Disqus enabled
        uiParameters.mDisqusEnabled = Settings.getGbsettingsSectionsDisqusenabled(parentSectionId)
        // Both Disqus values are looked up by parentSectionId rather than the widget id, so a
        // widget follows the Disqus configuration of the section it belongs to. By contrast,
        // contentPadding, contentSpacing and rootSpacing above pass through getPx, while
        // rootPadding, rootBorder and contentBorder are stored as returned.
        uiParameters.mDisqusShortName = Settings.getGbsettingsSectionsDisqusshortname(parentSectionId)
    }
}
