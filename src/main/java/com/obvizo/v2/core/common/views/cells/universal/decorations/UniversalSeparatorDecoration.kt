package com.obvizo.v2.core.common.views.cells.universal.decorations

import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.v2.core.common.views.cells.universal.configs.elements.hasVisibleCellDecoration

/**
 * Draws, over the children, the separator of each UniversalSeparatorCompatible cell: the strip that its
 * UniversalSeparatorInfo gives along its anchor. A strip of size 0 is drawn one pixel thick.
 */
class UniversalSeparatorDecoration : RecyclerView.ItemDecoration() {
    private val paint = Paint()
    private val location = IntArray(2)

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // The strips are placed from screen positions, and drawn in the list's coordinates.
        parent.getLocationOnScreen(location)
        for (child in parent.children) {
            if (child !is UniversalSeparatorCompatible || !child.hasVisibleCellDecoration()) continue
            val info = child.separatorInfo ?: continue
            val anchor = child.getSeparatorAnchor() ?: continue
            val rect = info.copy(shouldUseLocationOnScreen = true).getDrawingRect(anchor)
            rect.offset(-location[0], -location[1])
            if (rect.height() == 0) rect.bottom++ else if (rect.width() == 0) rect.right++
            paint.color = info.color
            c.drawRect(rect, paint)
        }
    }
}
