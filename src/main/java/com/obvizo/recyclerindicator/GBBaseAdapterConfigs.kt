package com.obvizo.recyclerindicator

import androidx.recyclerview.widget.RecyclerView

/**
 * How a [GBBaseRecyclerAdapter] is laid out by [GBRecyclerView]: the layout manager's orientation (vertical by default).
 */
class GBBaseAdapterConfigs private constructor(val layoutManagerOrientation: Int) {

    class Builder {
        private var mLayoutManagerOrientation = RecyclerView.VERTICAL

        fun setLayoutManagerOrientation(orientation: Int) = apply { mLayoutManagerOrientation = orientation }

        fun build() = GBBaseAdapterConfigs(mLayoutManagerOrientation)
    }
}
