/*
 * Fills a UniversalUIParameters instance with a section's list display settings, reading every
 * value from Settings with the section id. The helper passes null as the parent id to
 * AbsUniversalUIParametersBaseHelper. The class is open, so subclasses can override
 * initUIParameters. Compared with the widget helper, it also sets summary visibility, column
 * count, default thumb color and the Disqus fields. It leaves mTextsFont and mShouldInterpretShape
 * untouched.
 */
package com.obvizo.v2.core.common.cell_parameters.helpers

import com.obvizo.v2.core.common.cell_parameters.UniversalUIParameters
import com.obvizo.v2.core.common.utils.ui.SettingsRulesUtils
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.data.Settings

open class UniversalSectionUIParametersHelper(
        id: String
) : AbsUniversalUIParametersBaseHelper(id, null) {

    /**
     * Values are read through the id argument; uiParameters.mId is not consulted here.
     */
    override fun initUIParameters(id: String, uiParameters: UniversalUIParameters) {
        // Each margin side is its own lookup, and each passes true as the second argument, as the
        // padding lookup below does.
        uiParameters.mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(id, true)
        uiParameters.mMarginTop = Settings.getGbsettingsSectionsMarginTop(id, true)
        uiParameters.mMarginRight = Settings.getGbsettingsSectionsMarginRight(id, true)
        uiParameters.mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(id, true)
        uiParameters.mIsRtl = Settings.getGbsettingsSectionsIsrtl(id)
        // Both backgrounds are taken as whole objects from Settings, not assembled from color and
        // opacity as the widget helper does.
        uiParameters.mBackground = Settings.getGbsettingsSectionsListBackground(id)
        uiParameters.mContentBackground = Settings.getGbsettingsSectionsListCellBackground(id)
        uiParameters.mDividerColor = Settings.getGbsettingsSectionsListSeparatorColor(id)
        uiParameters.mDividerType = Settings.getGbsettingsSectionsSeparatortype(id)
        uiParameters.mRootShape = Settings.getGbsettingsSectionsListShapeWithLegacyFallback(id)
        uiParameters.mContentShape = Settings.getGbsettingsSectionsListCellShapeWithLegacyFallback(id)
        uiParameters.mThumbnailShape = Settings.getGbsettingsSectionsListCellThumbnailShapeWithLegacyFallback(id)
        uiParameters.mBackgroundShape = Settings.getGbsettingsSectionsShape(id)
        uiParameters.mShadow = Settings.getGbsettingsSectionsListShadow(id)
        uiParameters.mRootShadow = Settings.getGbsettingsSectionsListShadowWithLegacyFallback(id)
        uiParameters.mContentShadow = Settings.getGbsettingsSectionsListCellShadowWithLegacyFallback(id)
        uiParameters.mThumbnailShadow = Settings.getGbsettingsSectionsListCellThumbnailShadowWithLegacyFallback(id)
        // Cell padding, cell spacing and list spacing are converted with getPx(), while
        // rootPadding further down is stored as returned.
        uiParameters.contentPadding = Settings.getGbsettingsSectionsListCellPadding(id).getPx()
        uiParameters.contentSpacing = Settings.getGbsettingsSectionsListCellSpacing(id).getPx()
        uiParameters.contentBorder = Settings.getGbsettingsSectionsListCellBorder(id)
        uiParameters.rootBorder = Settings.getGbsettingsSectionsListBorder(id)
        uiParameters.mShowInfos = Settings.getGbsettingsSectionsShowinfos(id)
        // Unlike the other lookups, this one passes an explicit second argument alongside the id.
        uiParameters.mInfosContentType = Settings.getGbsettingsSectionsInfoscontenttype(id, "")
        uiParameters.mShowSummary = Settings.getGbsettingsSectionsShowsummary(id)
        uiParameters.mShowThumb = Settings.getGbsettingsSectionsShowthumb(id)
        uiParameters.mTitleFont = Settings.getGbsettingsSectionsTitlefont(id)
        uiParameters.mSubtitleFont = Settings.getGbsettingsSectionsSubtitlefont(id)
        uiParameters.mTextFont = Settings.getGbsettingsSectionsTextfont(id)
        uiParameters.mThumbFormat = Settings.getGbsettingsSectionsThumbFormat(id)
        uiParameters.mThumbPosition = Settings.getGbsettingsSectionsThumbposition(id)
        uiParameters.mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(id)
        uiParameters.mDefaultThumbColor = Settings.getGbsettingsSectionsDefaultthumbcolor(id)
        // The placeholder thumbnail is computed on every call from the section's thumb background
        // setting. mDefaultThumbColor above is stored as a separate field.
        uiParameters.mDefaultBitmap = SettingsRulesUtils.generateDefaultThumb(Settings.getGbsettingsSectionsThumbBackground(id))
        // This sets the column count for the section list, a field the widget helper leaves as it
        // was.
        uiParameters.mNbColumns = Settings.getGbsettingsSectionsListNbcolumns(id)
        uiParameters.rootPadding = Settings.getGbsettingsSectionsListPadding(id, true)
        uiParameters.rootSpacing = Settings.getGbsettingsSectionsListSpacing(id).getPx()
        uiParameters.mThumbnailPaddingEnabled = Settings.getGbsettingsSectionsThumbnailpaddingenabled(id)
        // The Disqus flag and short name are copied as read, and neither is checked against the
        // other here.
        uiParameters.mDisqusEnabled = Settings.getGbsettingsSectionsDisqusenabled(id)
        uiParameters.mDisqusShortName = Settings.getGbsettingsSectionsDisqusshortname(id)
    }
}
