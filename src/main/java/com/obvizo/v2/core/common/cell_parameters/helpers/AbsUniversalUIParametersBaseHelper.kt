package com.obvizo.v2.core.common.cell_parameters.helpers

import com.obvizo.v2.core.common.cell_parameters.UniversalUIParameters

/**
 * Fills a cell's UI parameters from the settings of what the cell belongs to: a section
 * (UniversalSectionUIParametersHelper) or a widget (UniversalWidgetUIParametersHelper), the only two kinds, so
 * that a `when` over a helper needs no else branch. id is the section's or the widget's; parentId, the section
 * that holds it, when the caller gives one.
 */
sealed class AbsUniversalUIParametersBaseHelper(val id: String, val parentId: String?) {

    /** Called once, by the parameters' own init, to set their values */
    abstract fun initUIParameters(id: String, uiParameters: UniversalUIParameters)
}
