/*
 * Fills an immersive card cell's display settings for one cell id from one of two settings stores.
 * The store is chosen by the runtime type of the helper passed in: a widget helper reads from
 * WidgetsSettings, and a section helper reads from Settings. Both branches set the same fields:
 * fonts, action icon colours, the effect image, the author avatar flag, the enabled flag and
 * template of three info rows, and the author and toolbar visibility flags. Any other helper type
 * leaves every field as the superclass left it.
 */
package com.obvizo.v2.core.meta.immersive_card

import com.obvizo.v2.core.common.cell_parameters.helpers.AbsUniversalUIParametersBaseHelper
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalSectionUIParametersHelper
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalWidgetUIParametersHelper
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.data.Settings

/**
 * The internal constructor lets only code in the same module build this class. The id is the key
 * for every settings lookup below.
 */
class ImmersiveCardUneStoryCellUIParameters internal constructor(id: String, uiParamsHelper: AbsUniversalUIParametersBaseHelper, metaCellMapping: ImmersiveCardMetaCell.ImmersiveCardMetaMapping) :
    ImmersiveCardMetaCell.ImmersiveCardMetaCellUIParameters(id, uiParamsHelper, metaCellMapping)

{
    /**
     * Kotlin runs this block after the superclass constructor, so each value read here replaces
     * whatever that constructor assigned.
     */
    init {
        // The widget check comes first, so a helper that is both types takes this branch.
        if (uiParamsHelper is UniversalWidgetUIParametersHelper) {
            mInfosFont = WidgetsSettings.getGbsettingsWidgetsUneimmersivecellInfosfont(id)
            mTitleFont = WidgetsSettings.getGbsettingsWidgetsUneimmersivecellTitlefont(id)
            mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUneimmersivecellSubtitlefont(id)
            mTextFont = WidgetsSettings.getGbsettingsWidgetsUneimmersivecellTextfont(id)
            mAuthorFont = WidgetsSettings.getGbsettingsWidgetsUneimmersivecellAuthorfont(id)
            mActionIconColor = WidgetsSettings.getGbsettingsWidgetsUneimmersivecellActioniconColor(id)
            mActionIconSelectedColor = WidgetsSettings.getGbsettingsWidgetsUneimmersivecellActioniconSelectedcolor(id)
            mEffectImage = WidgetsSettings.getGbsettingsWidgetsUneimmersivecellEffectimage(id)
            // From here on, the keys belong to the Unecell group rather than the Uneimmersivecell
            // group. The section branch below does the same.
            mAuthorAvatarEnabled = WidgetsSettings.getGbsettingsWidgetsUnecellAuthoravatarenabled(id)

            // Each info row is a pair: an enabled flag and a template, both read separately for
            // the same id.
            mInfosTopEnabled = WidgetsSettings.getGbsettingsWidgetsUnecellInfostopEnabled(id)
            mInfosTopTemplate = WidgetsSettings.getGbsettingsWidgetsUnecellInfostopTemplate(id)

            mInfosBottomEnabled = WidgetsSettings.getGbsettingsWidgetsUnecellInfosbottomEnabled(id)
            mInfosBottomTemplate = WidgetsSettings.getGbsettingsWidgetsUnecellInfosbottomTemplate(id)
            mInfosBottom2Enabled = WidgetsSettings.getGbsettingsWidgetsUnecellInfosbottom2Enabled(id)
            mInfosBottom2Template = WidgetsSettings.getGbsettingsWidgetsUnecellInfosbottom2Template(id)
            mShowAuthor = WidgetsSettings.getGbsettingsWidgetsUnecellShowauthor(id)
            mShowToolbar = WidgetsSettings.getGbsettingsWidgetsUnecellShowtoolbar(id)

        } else if (uiParamsHelper is UniversalSectionUIParametersHelper) {
            mInfosFont = Settings.getGbsettingsSectionsListUneimmersivecellInfosfont(id)
            mTitleFont = Settings.getGbsettingsSectionsListUneimmersivecellTitlefont(id)
            mSubtitleFont = Settings.getGbsettingsSectionsListUneimmersivecellSubtitlefont(id)
            mTextFont = Settings.getGbsettingsSectionsListUneimmersivecellTextfont(id)
            mAuthorFont = Settings.getGbsettingsSectionsListUneimmersivecellAuthorfont(id)
            mActionIconColor = Settings.getGbsettingsSectionsListUneimmersivecellActioniconColor(id)
            mActionIconSelectedColor = Settings.getGbsettingsSectionsListUneimmersivecellActioniconSelectedcolor(id)
            mEffectImage = Settings.getGbsettingsSectionsListUneimmersivecellEffectimage(id)
            mAuthorAvatarEnabled = Settings.getGbsettingsSectionsListUnecellAuthoravatarenabled(id)

            mInfosTopEnabled = Settings.getGbsettingsSectionsListUnecellInfostopEnabled(id)
            mInfosTopTemplate = Settings.getGbsettingsSectionsListUnecellInfostopTemplate(id)

            mInfosBottomEnabled = Settings.getGbsettingsSectionsListUnecellInfosbottomEnabled(id)
            mInfosBottomTemplate = Settings.getGbsettingsSectionsListUnecellInfosbottomTemplate(id)
            mInfosBottom2Enabled = Settings.getGbsettingsSectionsListUnecellInfosbottom2Enabled(id)
            mInfosBottom2Template = Settings.getGbsettingsSectionsListUnecellInfosbottom2Template(id)
            mShowAuthor = Settings.getGbsettingsSectionsListUnecellShowauthor(id)
            mShowToolbar = Settings.getGbsettingsSectionsListUnecellShowtoolbar(id)
        }
    }
}
