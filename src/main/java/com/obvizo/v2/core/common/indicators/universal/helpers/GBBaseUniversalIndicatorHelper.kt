/*
 * Lays out a chain of cell helpers that UniversalIndicator calls: each helper may hold a next
 * helper, and each initCell or refreshCell does this helper's own work, then passes the same
 * arguments down the chain. Subclasses call super first and add their step afterwards, so their
 * step runs after the rest of the chain has finished.
 */
package com.obvizo.v2.core.common.indicators.universal.helpers

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.UniversalUIParameters
import com.obvizo.v2.core.common.views.cells.universal.UniversalCell
import com.obvizo.v2.core.data.models.config.GBCellConfigItem

/**
 * Base Helper Class made for the [UniversalIndicator]
 */
abstract class GBBaseUniversalIndicatorHelper(private val indicatorHelperExtension: GBBaseUniversalIndicatorHelper?) {

    /**
     * Init Cell
     */
    open fun <P : UniversalUIParameters, V : UniversalCell<P>> initCell(cellConfigItem: GBCellConfigItem, gbRecyclerViewHolder: GBRecyclerViewHolder<V>?, uiParameters: P) {
        // Builds the cell's UI from the parameters before any helper further down the chain runs;
        // a null holder or view skips it.
        gbRecyclerViewHolder?.view?.initUI(uiParameters)
        indicatorHelperExtension?.initCell(cellConfigItem, gbRecyclerViewHolder, uiParameters)
    }

    /**
     * Refresh Cell
     */
    open fun <P : UniversalUIParameters, V : UniversalCell<P>> refreshCell(cellConfigItem: GBCellConfigItem, viewHolder: GBRecyclerViewHolder<V>?,
                                                                      adapter: GBBaseRecyclerAdapter<*>?,  uiParameters: P, position: Int, columnPosition: Int) {
        // The base refresh adds nothing itself, so with no extension the call ends here.
        indicatorHelperExtension?.refreshCell(cellConfigItem, viewHolder, adapter, uiParameters, position, columnPosition)
    }
}
