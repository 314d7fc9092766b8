package com.obvizo.v2.core.common.indicators.universal

import android.view.View
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.cell_parameters.UniversalUIParameters
import com.obvizo.v2.core.common.indicators.universal.helpers.GBBaseUniversalIndicatorHelper
import com.obvizo.v2.core.common.views.cells.universal.UniversalCell
import com.obvizo.v2.core.data.models.config.GBCellConfigItem

/**
 * A [GBRecyclerViewIndicator] that handles a new generation of cell (now only [UniversalCell] compatible)
 *
 * The indicator still needs to be overriden, as it is the layer
 * that has to cast the abstract types right for the cell initUI
 */
abstract class UniversalIndicator<T : GBCellConfigItem, P: UniversalUIParameters, V : UniversalCell<P>>(protected val cellConfigItem: T)
    : GBRecyclerViewIndicator<V, T, P>() {

    /**
     * Cached ID, refreshed only in init and setViewType. Later changes to the config item's UI
     * parameters are not seen until the view type is set again.
     */
    private var uiParamId = ""

    init {
        viewWidth = cellConfigItem.spanWidth
        uiParamId = updatedUIParamsId
        setRankPositionList(cellConfigItem.groupRankPosition)
        setRankChildListPosition(cellConfigItem.groupChildPosition)
        groupId = cellConfigItem.groupId
    }

    override fun getUIParamsId(): String {
        return uiParamId
    }

    override fun setViewType(viewType: Int) {
        super.setViewType(viewType)
        // The view type is part of the ID, so the ID must be rebuilt whenever it changes.
        uiParamId = updatedUIParamsId
    }

    /**
     * Example: view type 3, group "g" and params ID "x" give "3gx". Missing UI parameters add
     * nothing, so the ID is just the view type plus the group.
     */
    private val updatedUIParamsId: String
        get() = viewType.toString() +
                cellConfigItem.groupId +
                (cellConfigItem.getUncastedUniversalUIParameters()?.uiParamsId ?: "")

    override fun getObjectData(): T {
        return cellConfigItem
    }

    /**
     * sectionId is ignored: the parameters always come from the config item.
     */
    override fun getUIParameters(sectionId: String): P {
        return cellConfigItem.getUniversalUIParameters()
    }

    /**
     * Init a cell: shouldn't be changed
     */
    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<V>?, uiParameters: P) {
        // Without a helper, init does nothing, not even initUI.
        cellConfigItem.universalIndicatorHelper?.initCell(cellConfigItem, gbRecyclerViewHolder, uiParameters)
    }

    /**
     * Refresh a cell with position
     */
    override fun refreshCell(viewHolder: GBRecyclerViewHolder<V>?,
                             adapter: GBBaseRecyclerAdapter<*>?, uiParameters: P,
                             position: Int, columnPosition: Int) {
        // Make the cell visible and clickable
        viewHolder?.itemView?.apply {
            // A recycled holder may still be hidden from an earlier item, so it is made visible
            // before the helper runs. The helper can still hide it afterwards.
            visibility = View.VISIBLE
            setOnClickListener(cellConfigItem.clickListener)
        }
        cellConfigItem.universalIndicatorHelper?.refreshCell(cellConfigItem, viewHolder, adapter, uiParameters, position, columnPosition)
    }
}
