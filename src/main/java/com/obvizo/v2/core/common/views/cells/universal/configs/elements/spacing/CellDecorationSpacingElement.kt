package com.obvizo.v2.core.common.views.cells.universal.configs.elements.spacing

import com.obvizo.v2.core.common.cell_parameters.UniversalUIParameters
import com.obvizo.v2.core.common.views.cells.universal.models.UniversalSpacingDecorator
import com.obvizo.v2.core.data.models.config.GBCellConfigItem

/** Makes the spacing that follows a cell in its list, or none */
interface CellDecorationSpacingElement {
    fun generateSpacingDecorator(gbCellConfigItem: GBCellConfigItem, uiParameters: UniversalUIParameters): UniversalSpacingDecorator?
}
