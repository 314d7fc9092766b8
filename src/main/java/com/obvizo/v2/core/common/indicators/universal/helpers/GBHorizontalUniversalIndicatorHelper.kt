/*
 * Adjusts cells of horizontal lists: on init it zeroes the cell's padding, and on each refresh it
 * applies the config item's spacing decorator to the cell. Both steps run after the base helper
 * and any extension, so they take precedence over padding or spacing set earlier in the chain.
 */
package com.obvizo.v2.core.common.indicators.universal.helpers

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.UniversalUIParameters
import com.obvizo.v2.core.common.views.cells.universal.UniversalCell
import com.obvizo.v2.core.data.models.config.GBCellConfigItem

/**
 * Helper for horizontal recyclerviews, with a decorator
 */
class GBHorizontalUniversalIndicatorHelper(indicatorHelperExtension: GBBaseUniversalIndicatorHelper? = null)
    : GBBaseUniversalIndicatorHelper(indicatorHelperExtension) {

    override fun <P : UniversalUIParameters, V : UniversalCell<P>> initCell(cellConfigItem: GBCellConfigItem,
                                                                            gbRecyclerViewHolder: GBRecyclerViewHolder<V>?,
                                                                            uiParameters: P) {
        super.initCell(cellConfigItem, gbRecyclerViewHolder, uiParameters)
        // Called after super, so zero padding replaces any padding that initUI or an extension set
        // on the cell.
        gbRecyclerViewHolder?.view?.setPadding(0, 0, 0, 0)
    }

    override fun <P : UniversalUIParameters, V : UniversalCell<P>> refreshCell(cellConfigItem: GBCellConfigItem,
                                                                               viewHolder: GBRecyclerViewHolder<V>?,
                                                                               adapter: GBBaseRecyclerAdapter<*>?,
                                                                               uiParameters: P,
                                                                               position: Int,
                                                                               columnPosition: Int) {
        super.refreshCell(cellConfigItem, viewHolder, adapter, uiParameters, position, columnPosition)
        // Done on every refresh, not only at init, so the spacing always follows the config item
        // passed with the current refresh.
        viewHolder?.view?.setCellSpacing(cellConfigItem.spacingDecorator)
    }
}
