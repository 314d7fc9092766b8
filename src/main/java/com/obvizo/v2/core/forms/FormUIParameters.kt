package com.obvizo.v2.core.forms

import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.v2.data.Settings

/**
 * The UI parameters of a form section's cells: the section's side margins, in px.
 */
class FormUIParameters(val sectionId: String) : BaseUIParameters() {
    val marginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true)
    val marginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true)
}
