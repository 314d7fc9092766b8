/*
 * Replaces the section-level cell parameters with the values Settings holds for the "une" cell of
 * the same section id. The parent's initialization runs first and fills the shared
 * UniversalUIParameters, then this override overwrites background, fonts, thumbnail format,
 * shapes, shadows, padding and border.
 */
package com.obvizo.v2.core.common.cell_parameters.helpers

import com.obvizo.v2.core.common.cell_parameters.UniversalUIParameters
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.data.Settings

class UniversalSectionUneCellUIParametersHelper(id: String) : UniversalSectionUIParametersHelper(id) {

    override fun initUIParameters(id: String, uiParameters: UniversalUIParameters) {
        // The parent call must come first: if it ran after the assignments below, it could
        // overwrite the une-cell values with the general section values.
        super.initUIParameters(id, uiParameters)
        uiParameters.mContentBackground =
                Settings.getGbsettingsSectionsListUnecellBackground(uiParameters.mId)
        uiParameters.mTitleFont = Settings.getGbsettingsSectionsListUnecellTitlefont(uiParameters.mId)
        uiParameters.mSubtitleFont = Settings.getGbsettingsSectionsListUnecellSubtitlefont(uiParameters.mId)
        uiParameters.mTextsFont = Settings.getGbsettingsSectionsListUnecellTextfont(uiParameters.mId)
        // mTextFont is given the same value as mTextsFont, so code reading either field gets the
        // une-cell text font.
        uiParameters.mTextFont = uiParameters.mTextsFont
        uiParameters.mThumbFormat = Settings.getGbsettingsSectionsListUnecellThumbFormat(uiParameters.mId)
        uiParameters.mContentShape =
                Settings.getGbsettingsSectionsListUnecellShapeWithLegacyFallback(uiParameters.mId)
        uiParameters.mThumbnailShape =
                Settings.getGbsettingsSectionsListUnecellThumbnailShapeWithLegacyFallback(uiParameters.mId)
        uiParameters.mContentShadow =
                Settings.getGbsettingsSectionsListUnecellShadowWithLegacyFallback(uiParameters.mId)
        uiParameters.mThumbnailShadow =
                Settings.getGbsettingsSectionsListUnecellThumbnailShadowWithLegacyFallback(uiParameters.mId)
        // Padding passes through getPx before it is stored, while the border on the next line is
        // stored exactly as Settings returns it.
        uiParameters.contentPadding = getPx(Settings.getGbsettingsSectionsListUnecellPadding(uiParameters.mId))
        uiParameters.contentBorder = Settings.getGbsettingsSectionsListUnecellBorder(uiParameters.mId)
    }
}
