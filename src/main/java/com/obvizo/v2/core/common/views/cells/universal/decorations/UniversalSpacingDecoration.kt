package com.obvizo.v2.core.common.views.cells.universal.decorations

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.v2.core.common.views.cells.universal.configs.elements.hasVisibleCellDecoration

/**
 * Gives each UniversalSpacingCompatible cell the spacing its decorator sets, on the side of the next cell.
 */
class UniversalSpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (view is UniversalSpacingCompatible && view.hasVisibleCellDecoration()) {
            view.spacingDecorator?.applySpacing(outRect, (parent.layoutManager as? LinearLayoutManager)?.reverseLayout == true)
        }
    }
}
