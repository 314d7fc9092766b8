/*
 * Base for widget indicators that adds two widget-specific steps to the universal refresh cycle.
 * After the inherited refresh, a cell that can sit under the navbar gets the item's
 * shouldBeginUnderNavbar rule. After the inherited post-refresh, a dynamic widget cell is told to
 * reload its own data.
 */
package com.obvizo.v2.core.widgets

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.UniversalUIParameters
import com.obvizo.v2.core.common.indicators.universal.UniversalIndicator
import com.obvizo.v2.core.common.views.cells.universal.UniversalCell
import com.obvizo.v2.core.widgets.common.interfaces.IWidgetDynamicCell
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell

abstract class WidgetBaseIndicator2<T : GBWidgetItem, P : UniversalUIParameters, V : UniversalCell<P>>(
    widgetItem: T
) : UniversalIndicator<T, P, V>(widgetItem) {

    override fun refreshCell(
        gbRecyclerViewHolder: GBRecyclerViewHolder<V>?,
        adapter: GBBaseRecyclerAdapter<*>?,
        uiParameters: P,
        position: Int,
        columnPosition: Int
    ) {
        super.refreshCell(gbRecyclerViewHolder, adapter, uiParameters, position, columnPosition)

        // Allow widget to get to a specific height behind the navbar
        gbRecyclerViewHolder?.itemView?.let {
            // Runs after the superclass refresh, so the navbar rule is applied on top of whatever
            // that refresh set. Cells of any other type are left untouched.
            if (it is WidgetUnderNavbarCommonCell)
                it.initNavbarRules(objectData.shouldBeginUnderNavbar)
        }
    }

    override fun onPostRefreshCell(
        gbRecyclerViewHolder: GBRecyclerViewHolder<V>?,
        adapter: GBBaseRecyclerAdapter<*>?,
        uiParameters: P,
        position: Int,
        columnPosition: Int
    ) {
        super.onPostRefreshCell(
            gbRecyclerViewHolder,
            adapter,
            uiParameters,
            position,
            columnPosition
        )
        gbRecyclerViewHolder?.view?.let {
            // Done in the post-refresh step, so the cell reloads its inner content only after the
            // refresh has finished.
            if (it is IWidgetDynamicCell)
                it.notifyDataSetChanged()
        }
    }
}
