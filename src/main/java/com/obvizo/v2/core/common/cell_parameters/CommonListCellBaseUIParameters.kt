package com.obvizo.v2.core.common.cell_parameters

import com.obvizo.recyclerindicator.BaseUIParameters

/** The UI parameters every list cell has: its margins in px */
open class CommonListCellBaseUIParameters : BaseUIParameters() {
    var mMarginLeft: Int = 0
    var mMarginTop: Int = 0
    var mMarginRight: Int = 0
}
