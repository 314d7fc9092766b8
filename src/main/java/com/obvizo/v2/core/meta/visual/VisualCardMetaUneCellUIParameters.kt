/*
 * Builds the styling parameters for one "Une" visual card meta cell by copying values out of
 * either the section-list settings or the widget settings. The constructor passes the meta mapping
 * and the has* feature flags unchanged to VisualCardMetaCellUIParameters, and the init block then
 * fills the inherited m* and content* fields one by one. Every field follows the same pattern: the
 * runtime type of uiParamsHelper picks the settings source, and id selects the entry within it.
 * The settings are read once, while the object is being built, so the fields hold whatever the
 * settings returned at that moment.
 */
package com.obvizo.v2.core.meta.visual

import com.obvizo.v2.core.common.cell_parameters.helpers.AbsUniversalUIParametersBaseHelper
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalSectionUIParametersHelper
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalWidgetUIParametersHelper
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.data.Settings

/**
 * All has* flags default to false, so a caller that passes only id, helper and mapping gets a cell
 * with no address, bookmark, duration, distance, play, player, bullet or bottom container.
 * hasBottomContainer is passed to the superclass by name, which binds it to that parameter
 * wherever it sits in the superclass constructor.
 */
class VisualCardMetaUneCellUIParameters(
    id: String,
    uiParamsHelper: AbsUniversalUIParametersBaseHelper,
    override val metaCellMapping: VisualCardMetaCell.VisualCardMetaMapping,
    override val hasAddress: Boolean = false,
    override val hasBookmark: Boolean = false,
    override val hasDuration: Boolean = false,
    override val hasDistance: Boolean = false,
    override val hasPlay: Boolean = false,
    override val hasPlayer: Boolean = false,
    override val hasBullet: Boolean = false,
    override val hasBottomContainer: Boolean = false,
) : VisualCardMetaCell.VisualCardMetaCellUIParameters(
    id, uiParamsHelper, metaCellMapping, hasAddress, hasBookmark, hasDuration, hasDistance, hasPlay, hasPlayer, hasBullet, hasBottomContainer = hasBottomContainer
) {

    /**
     * The superclass constructor has already finished when this block starts. Anything the
     * superclass computes from these fields during its own construction therefore sees their
     * values from before these assignments.
     */
    init {
        // Each when here is an expression with no else branch, so it compiles only because these
        // two helper subtypes cover every case. A new subtype of
        // AbsUniversalUIParametersBaseHelper needs a branch added to every block in this init.
        mContentBackground = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsListUnecellBackground(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsUnecellBackground(id)
        }

        // The content shape, thumbnail shape and both shadows use the WithLegacyFallback getters,
        // while background, padding and border use the plain getters.
        mContentShape = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsListUnecellShapeWithLegacyFallback(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsUnecellShapeWithLegacyFallback(id)
        }

        mThumbnailShape = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsListUnecellThumbnailShapeWithLegacyFallback(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsUnecellThumbnailShapeWithLegacyFallback(id)
        }

        mContentShadow = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsListUnecellShadowWithLegacyFallback(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsUnecellShadowWithLegacyFallback(id)
        }

        mThumbnailShadow = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsListUnecellThumbnailShadowWithLegacyFallback(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsUnecellThumbnailShadowWithLegacyFallback(id)
        }

        // Padding is the only value passed through getPx before it is stored; every other field
        // keeps the settings value as returned.
        contentPadding = getPx(when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsListUnecellPadding(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsUnecellPadding(id)
        })

        contentBorder = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsListUnecellBorder(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsUnecellBorder(id)
        }

        mTitleFont = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsListUnecellTitlefont(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsUnecellTitlefont(id)
        }

        mInfosFont = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsListUnecellInfosfont(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsUnecellInfosfont(id)
        }

        mSubtitleFont = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsListUnecellSubtitlefont(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsUnecellSubtitlefont(id)
        }

        mTextFont = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsListUnecellTextfont(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsUnecellTextfont(id)
        }

        mAuthorFont = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsListUnecellAuthorfont(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsUnecellAuthorfont(id)
        }

        // The selected action icon color is read as its own setting rather than derived from
        // mActionIconColor.
        mActionIconColor = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsListUnecellActioniconColor(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsUnecellActioniconColor(id)
        }

        mActionIconSelectedColor = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsListUnecellActioniconSelectedcolor(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsUnecellActioniconSelectedcolor(id)
        }

        // Each infos row (top, bottom and bottom2) is read as a pair of an enabled flag and a
        // template. A row's template is stored even when its flag is false.
        mShowInfosTop = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsListUnecellInfostopEnabled(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsUnecellInfostopEnabled(id)
        }

        mInfosTopTemplate = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsListUnecellInfostopTemplate(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsUnecellInfostopTemplate(id)
        }

        mShowInfosBottom = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsListUnecellInfosbottomEnabled(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsUnecellInfosbottomEnabled(id)
        }

        mInfosBottomTemplate = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsListUnecellInfosbottomTemplate(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsUnecellInfosbottomTemplate(id)
        }

        mShowInfosBottom2 = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsListUnecellInfosbottom2Enabled(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsUnecellInfosbottom2Enabled(id)
        }

        mInfosBottom2Template = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsListUnecellInfosbottom2Template(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsUnecellInfosbottom2Template(id)
        }

        mShowAuthor = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsListUnecellShowauthor(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsUnecellShowauthor(id)
        }

        mShowToolbar = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsListUnecellShowtoolbar(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsUnecellShowtoolbar(id)
        }

        // The avatar flag is read independently of mShowAuthor, so it can be true while the author
        // itself is hidden.
        mAuthorAvatarEnabled = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsListUnecellAuthoravatarenabled(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsUnecellAuthoravatarenabled(id)
        }

        mThumbFormat = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsListUnecellThumbFormat(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsUnecellThumbFormat(id)
        }

        // Whether the duration shows is read from settings here, separately from the hasDuration
        // flag given to the constructor.
        mShowDuration = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsUnecellShowDuration(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsUnecellShowduration(id)
        }

        // The play icon fields from here through mShowPlayIcon are filled for both helper types,
        // unlike the player fields after them.
        mPlayIconColor = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsListUnecellPlayiconColor(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsUnecellPlayiconColor(id)
        }

        mPlayIconPadding = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsListUnecellPlayiconPadding(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsUnecellPlayiconPadding(id)
        }

        mPlayIconBackground = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsListUnecellPlayIconBackground(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsUnecellPlayiconBackground(id)
        }

        mPlayShape = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsListUnecellPlayiconShape(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsUnecellPlayiconShape(id)
        }

        mShowPlayIcon = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsListUnecellShowplayicon(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsUnecellShowplayicon(id)
        }

        // Sections have no player icon settings. The section branch stores null for both player
        // backgrounds and 0 for both player colors, so only widgets get player play and pause
        // styling.
        mPlayerPlayIconBackground = when (uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> null
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsUnecellPlayerPlayiconBackground(id)
        }

        // For a widget, the player play color read here is also what the pause color falls back to
        // when its own setting is 0. For example, a pause color of 0 with a play color of
        // 0xFF112233 gives the pause icon 0xFF112233, while 0 for both leaves the pause color at
        // 0.
        mPlayerPlayIconColor = when (uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> 0
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsUnecellPlayerPlayiconColor(id)
        }

        // Unlike the pause color below, the pause background has no fallback to the play
        // background, so a null returned here stays null.
        mPlayerPauseIconBackground = when (uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> null
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsUnecellPlayerPauseiconBackground(id)
        }

        // Falls back to the play icon color when no pause icon color is set
        mPlayerPauseIconColor = when (uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> 0
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsUnecellPlayerPauseiconColor(id)
                .takeUnless { it == 0 } ?: WidgetsSettings.getGbsettingsWidgetsUnecellPlayerPlayiconColor(id)
        }
    }
}
