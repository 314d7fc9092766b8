/*
 * Hides ghost cells: after the base refresh and any extension have run, the holder's view is set
 * to GONE, so it takes no space in the layout.
 */
package com.obvizo.v2.core.common.indicators.universal.helpers

import android.view.View
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.UniversalUIParameters
import com.obvizo.v2.core.common.views.cells.universal.UniversalCell
import com.obvizo.v2.core.data.models.config.GBCellConfigItem

/**
 * Helper for ghost cells, hiding the view of the cell (GONE)
 */
class GBUniversalGhostIndicatorHelper(indicatorHelperExtension: GBBaseUniversalIndicatorHelper? = null)
    : GBBaseUniversalIndicatorHelper(indicatorHelperExtension) {

    override fun <P : UniversalUIParameters, V : UniversalCell<P>> refreshCell(cellConfigItem: GBCellConfigItem, viewHolder: GBRecyclerViewHolder<V>?, adapter: GBBaseRecyclerAdapter<*>?, uiParameters: P, position: Int, columnPosition: Int) {
        super.refreshCell(cellConfigItem, viewHolder, adapter, uiParameters, position, columnPosition)
        // Set last so it overrides any visibility set earlier in the refresh, including VISIBLE
        // from UniversalIndicator.refreshCell.
        viewHolder?.view?.visibility = View.GONE
    }
}
