package com.obvizo.v2.core.common.views.cells.universal.decorations

import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.v2.core.common.views.cells.universal.configs.elements.hasVisibleCellDecoration

/**
 * Draws, over the children, the separator of each UniversalSeparatorCompatible cell along its anchor. The strip
 * that UniversalSeparatorInfo gives is drawn as a line through its middle, as thick as the strip: a size of 0 gives
 * a hairline of one pixel.
 */
class UniversalSeparatorDecoration : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { style = Paint.Style.STROKE }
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
            paint.color = info.color
            if (rect.width() >= rect.height()) {
                paint.strokeWidth = rect.height().toFloat()
                c.drawLine(rect.left.toFloat(), rect.exactCenterY(), rect.right.toFloat(), rect.exactCenterY(), paint)
            } else {
                paint.strokeWidth = rect.width().toFloat()
                c.drawLine(rect.exactCenterX(), rect.top.toFloat(), rect.exactCenterX(), rect.bottom.toFloat(), paint)
            }
        }
    }
}
