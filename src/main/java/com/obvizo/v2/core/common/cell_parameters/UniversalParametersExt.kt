package com.obvizo.v2.core.common.cell_parameters

import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalWidgetUIParametersHelper

/** The section's id for widgets and for sections, as getSectionId() */
val UniversalUIParameters.sectionId: String
    get() = getSectionId()

/** The section that holds the widget */
fun UniversalWidgetUIParametersHelper.getParentSectionId(): String = parentSectionId

/** The section's id for widgets and for sections, as uiParameters.getSectionId(), for callers that pass the parameters */
@JvmName("sectionIdOf")
fun getSectionId(uiParameters: UniversalUIParameters): String = uiParameters.getSectionId()
