package com.obvizo.v2.core.common.views.fillers

import android.view.View

/**
 * Sets up a cell (C) and fills it with an item's data (D) for the cell's UI parameters (P). A filler
 * made with no cell does nothing and fills nothing.
 */
abstract class CellContentFiller<C : View, D, P>(cell: C?) {

    var mCell: C? = cell

    /** Sets the cell up for the parameters; shouldInitUI tells whether the cell's own UI is (re)built too */
    open fun initCell(objectData: D, uiParams: P, shouldInitUI: Boolean) {}

    /** The filled cell, null when there is none */
    abstract fun fillCellWithInfo(objectData: D, uiParams: P, shouldInitUI: Boolean = false): C?
}
