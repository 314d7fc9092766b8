package com.obvizo.v2.core.common.views.cells.universal.configs.elements

import android.view.View

/**
 * A cell that may be in a list without being shown: its decorations (spacing, separator) are left out while
 * isCellDecorationVisible() is false.
 */
interface CellDecorationVisibility {
    fun isCellDecorationVisible(): Boolean
}

/** False only for a CellDecorationVisibility whose decorations are hidden */
internal fun View.hasVisibleCellDecoration() = (this as? CellDecorationVisibility)?.isCellDecorationVisible() ?: true
