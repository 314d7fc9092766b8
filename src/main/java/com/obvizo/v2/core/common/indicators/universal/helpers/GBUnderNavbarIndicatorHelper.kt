/*
 * Switches cells that implement CellUnderNavbarCompatible between an under-navbar mode and a
 * standard mode, following the config item's shouldBeginUnderNavbar flag. initCell clears the
 * cell's stored flag, and each refresh compares the wanted mode with the stored one and reruns the
 * mode setup only when they differ. Other cells get only the base behaviour.
 */
package com.obvizo.v2.core.common.indicators.universal.helpers

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.UniversalUIParameters
import com.obvizo.v2.core.common.indicators.universal.interfaces.CellUnderNavbarCompatible
import com.obvizo.v2.core.common.views.cells.universal.UniversalCell
import com.obvizo.v2.core.data.models.config.GBCellConfigItem

/**
 * Helper for under navbars cells
 */
class GBUnderNavbarIndicatorHelper(indicatorHelperExtension: GBBaseUniversalIndicatorHelper? = null)
    : GBBaseUniversalIndicatorHelper(indicatorHelperExtension) {

    override fun <P : UniversalUIParameters, V : UniversalCell<P>> initCell(cellConfigItem: GBCellConfigItem, gbRecyclerViewHolder: GBRecyclerViewHolder<V>?, uiParameters: P) {
        super.initCell(cellConfigItem, gbRecyclerViewHolder, uiParameters)

        val cell = gbRecyclerViewHolder?.view
        // Resetting to null keeps a stored mode from before init out of the comparison on the next
        // refresh.
        if(cell is CellUnderNavbarCompatible) {
            cell.setUnderNavbar(null)
        }
    }

    override fun <P : UniversalUIParameters, V : UniversalCell<P>> refreshCell(cellConfigItem: GBCellConfigItem,
                                                                               viewHolder: GBRecyclerViewHolder<V>?,
                                                                               adapter: GBBaseRecyclerAdapter<*>?,
                                                                               uiParameters: P,
                                                                               position: Int,
                                                                               columnPosition: Int) {
        super.refreshCell(cellConfigItem, viewHolder, adapter, uiParameters, position, columnPosition)
        initNavbarRules(viewHolder?.view, cellConfigItem.shouldBeginUnderNavbar)
    }

    private fun <P : UniversalUIParameters, V : UniversalCell<P>> initNavbarRules(cell: V?, isUnderNavbar: Boolean) {

        if (cell is CellUnderNavbarCompatible) {
            // Skips the work when the cell is already in the wanted mode; for example a cell
            // stored as false and refreshed with true runs initUnderNavbarMode, stores true and
            // redraws, and a second refresh with true does nothing.
            if (isUnderNavbar != cell.isUnderNavbar()) {
                // Init cell depending if its under the navbar or not
                if (isUnderNavbar) {
                    cell.initUnderNavbarMode()
                } else {
                    cell.initStandardMode()
                }
                cell.setUnderNavbar(isUnderNavbar)
                cell.invalidate()
            }
        }
    }
}
