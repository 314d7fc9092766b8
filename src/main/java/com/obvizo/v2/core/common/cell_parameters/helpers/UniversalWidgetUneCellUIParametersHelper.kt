/*
 * Gives the "une" cell of a widget its own look on top of the general widget parameters. The
 * parent's initialization fills every widget field first, including margins, columns, dividers and
 * the Disqus values of the parent section. This override then replaces only the content
 * background, fonts, thumbnail format, content and thumbnail shapes and shadows, padding and
 * border with their une-cell counterparts from WidgetsSettings.
 */
package com.obvizo.v2.core.common.cell_parameters.helpers

import com.obvizo.v2.core.common.cell_parameters.UniversalUIParameters
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.widgets.WidgetsSettings

/**
 * Specifies the UI parameters for the widget une cells.
 *
 */
class UniversalWidgetUneCellUIParametersHelper(
    id: String,
    parentSectionId: String
) : UniversalWidgetUIParametersHelper(id, parentSectionId) {

    override fun initUIParameters(id: String, uiParameters: UniversalUIParameters) {
        // This call has to stay first, because any field it sets that is also assigned below must
        // end up holding the une-cell value.
        super.initUIParameters(id, uiParameters)

        uiParameters.mContentBackground =
                WidgetsSettings.getGbsettingsWidgetsUnecellBackground(uiParameters.mId)
        uiParameters.mTitleFont = WidgetsSettings.getGbsettingsWidgetsUnecellTitlefont(uiParameters.mId)
        uiParameters.mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnecellSubtitlefont(uiParameters.mId)
        uiParameters.mTextsFont = WidgetsSettings.getGbsettingsWidgetsUnecellTextfont(uiParameters.mId)
        // This assignment must follow mTextsFont, so mTextFont receives the une-cell font and not
        // the general widget one.
        uiParameters.mTextFont = uiParameters.mTextsFont
        uiParameters.mThumbFormat = WidgetsSettings.getGbsettingsWidgetsUnecellThumbFormat(uiParameters.mId)
        uiParameters.mContentShape =
                WidgetsSettings.getGbsettingsWidgetsUnecellShapeWithLegacyFallback(uiParameters.mId)
        uiParameters.mThumbnailShape =
                WidgetsSettings.getGbsettingsWidgetsUnecellThumbnailShapeWithLegacyFallback(uiParameters.mId)
        uiParameters.mContentShadow =
                WidgetsSettings.getGbsettingsWidgetsUnecellShadowWithLegacyFallback(uiParameters.mId)
        uiParameters.mThumbnailShadow =
                WidgetsSettings.getGbsettingsWidgetsUnecellThumbnailShadowWithLegacyFallback(uiParameters.mId)
        // As in the parent, content padding is converted with getPx, while the border is kept as
        // WidgetsSettings returns it.
        uiParameters.contentPadding = getPx(WidgetsSettings.getGbsettingsWidgetsUnecellPadding(uiParameters.mId))
        uiParameters.contentBorder = WidgetsSettings.getGbsettingsWidgetsUnecellBorder(uiParameters.mId)
    }
}
