package com.obvizo.v2.core.widgets.common.interfaces

/** A widget cell that holds data of its own, reloaded after each refresh of its item */
interface IWidgetDynamicCell {
    fun notifyDataSetChanged()
}
