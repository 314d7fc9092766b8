/*
 * Supplies the horizontal variant of CellDecorationSpacingElement: a spacing decorator whose size
 * is the root spacing from the UI parameters.
 */
package com.obvizo.v2.core.common.views.cells.universal.configs.elements.spacing

import com.obvizo.v2.core.common.cell_parameters.UniversalUIParameters
import com.obvizo.v2.core.common.views.cells.universal.models.UniversalHorizontalSpacingDecorator
import com.obvizo.v2.core.data.models.config.GBCellConfigItem

class CellDecorationSpacingHorizontalElement : CellDecorationSpacingElement {
    override fun generateSpacingDecorator(
        gbCellConfigItem: GBCellConfigItem,
        uiParameters: UniversalUIParameters,
    ): UniversalHorizontalSpacingDecorator? {
        // Every item except the last gets the gap; the last returns null, so no decorator is built
        // for it.
        if (!gbCellConfigItem.isLastItem) {
            return UniversalHorizontalSpacingDecorator(uiParameters.rootSpacing)
        }
        return null
    }
}
