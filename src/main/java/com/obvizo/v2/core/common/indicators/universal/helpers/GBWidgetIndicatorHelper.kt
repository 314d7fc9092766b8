/*
 * Applies the under-navbar rules to widget cells on each refresh, after the base refresh and any
 * extension. Unlike GBUnderNavbarIndicatorHelper, it works on the holder's itemView, only when
 * that view is a WidgetUnderNavbarCommonCell, and hands the config item's shouldBeginUnderNavbar
 * flag to the cell's own initNavbarRules.
 */
package com.obvizo.v2.core.common.indicators.universal.helpers

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.UniversalUIParameters
import com.obvizo.v2.core.common.views.cells.universal.UniversalCell
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell

/**
 * Helper for widget indicators
 */
class GBWidgetIndicatorHelper(indicatorHelperExtension: GBBaseUniversalIndicatorHelper? = null)
    : GBBaseUniversalIndicatorHelper(indicatorHelperExtension) {

    override fun <P : UniversalUIParameters, V : UniversalCell<P>> refreshCell(cellConfigItem: GBCellConfigItem,
                                                                               viewHolder: GBRecyclerViewHolder<V>?,
                                                                               adapter: GBBaseRecyclerAdapter<*>?,
                                                                               uiParameters: P,
                                                                               position: Int,
                                                                               columnPosition: Int) {
        // The safe cast below yields null for any other item view type, so such cells get only the
        // chain's refresh and no navbar handling.
        super.refreshCell(cellConfigItem, viewHolder, adapter, uiParameters, position, columnPosition)

        // Apply the under-navbar rules to widget cells
        (viewHolder?.itemView as? WidgetUnderNavbarCommonCell)?.initNavbarRules(cellConfigItem.shouldBeginUnderNavbar)
    }
}
