package com.obvizo.v2.core.common.cell_parameters

import com.obvizo.recyclerindicator.BaseUIParameters

/** The UI parameters every list cell has: its margins in px */
open class CommonListCellBaseUIParameters : BaseUIParameters() {
    @JvmField var mMarginLeft: Int = 0
    @JvmField var mMarginTop: Int = 0
    @JvmField var mMarginRight: Int = 0
}
