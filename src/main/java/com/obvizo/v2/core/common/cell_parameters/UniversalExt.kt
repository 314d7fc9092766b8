package com.obvizo.v2.core.common.cell_parameters

import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalSectionUIParametersHelper
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalWidgetUIParametersHelper

/**
 * This method aims to return section's id for widgets and for sections
 */
fun UniversalUIParameters.getSectionId(): String {
    // No else branch, so this only compiles while these two helper types cover every case. Widgets
    // return their parent section's id, not their own.
    return when (uiParamsHelper) {
        is UniversalSectionUIParametersHelper -> mId
        is UniversalWidgetUIParametersHelper -> uiParamsHelper.getParentSectionId()
    }
}
