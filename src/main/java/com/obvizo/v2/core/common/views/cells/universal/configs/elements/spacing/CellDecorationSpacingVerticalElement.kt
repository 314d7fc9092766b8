/*
 * Supplies the vertical variant of CellDecorationSpacingElement: a spacing decorator whose size is
 * the root spacing taken from the UI parameters.
 */
package com.obvizo.v2.core.common.views.cells.universal.configs.elements.spacing

import com.obvizo.v2.core.common.cell_parameters.UniversalUIParameters
import com.obvizo.v2.core.common.views.cells.universal.models.UniversalVerticalSpacingDecorator
import com.obvizo.v2.core.data.models.config.GBCellConfigItem

class CellDecorationSpacingVerticalElement : CellDecorationSpacingElement {
    override fun generateSpacingDecorator(
        gbCellConfigItem: GBCellConfigItem,
        uiParameters: UniversalUIParameters,
    ): UniversalVerticalSpacingDecorator? {
        // Only non-last items get the root-spacing gap; the final item returns null, so it gets no
        // decorator.
        if (!gbCellConfigItem.isLastItem) {
            return UniversalVerticalSpacingDecorator(uiParameters.rootSpacing)
        }
        return null
    }
}
