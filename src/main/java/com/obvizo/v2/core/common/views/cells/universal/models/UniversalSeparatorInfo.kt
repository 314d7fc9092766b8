package com.obvizo.v2.core.common.views.cells.universal.models

import android.graphics.Rect
import android.view.View

import com.obvizo.gbuikit.utils.getDpToPx

/**
 * [UniversalSeparatorInfo] represents the graphical parameters of a separator.
 * @property color color of the separator.
 * @property size size of the separator.
 * @property horizontalOffset horizontal offset of the separator.
 * @property verticalOffset vertical offset of the separator.
 * @property leftOffset left offset of the separator.
 * @property rightOffset right offset of the separator.
 * @property separatorSide represents the side of the view where we should apply the separator.
 * @property shouldUseLocationOnScreen boolean to indicate if we should use absolute coordinates
 * of the view or relative (between view and its parent).
 */
data class UniversalSeparatorInfo(
    val color: Int,
    val size: Int = getDpToPx(1),
    private val horizontalOffset: Int = 0,
    private val verticalOffset: Int = 0,
    private val leftOffset: Int = horizontalOffset,
    private val rightOffset: Int = horizontalOffset,
    private val separatorSide: SeparatorSide = SeparatorSide.BOTTOM,
    private val shouldUseLocationOnScreen: Boolean = true,
) {

    /**
     * Returns a strip of thickness size along the chosen side, inset by the offsets.
     */
    fun getDrawingRect(view: View): Rect {

        val locationPosition = intArrayOf(0, 0)

        view.getLocationOnScreen(locationPosition)

        // Screen coordinates when shouldUseLocationOnScreen is set, otherwise left and top
        // relative to the parent; the caller must draw in the matching space.
        val x = if (shouldUseLocationOnScreen) locationPosition[0] else view.left
        val y = if (shouldUseLocationOnScreen) locationPosition[1] else view.top

        return when (separatorSide) {
            SeparatorSide.LEFT -> {
                // Vertical strip at the left edge; verticalOffset trims top and bottom equally,
                // and rightOffset is not used.
                Rect(
                    x + leftOffset,
                    y + verticalOffset,
                    x + size + leftOffset,
                    y + view.height - verticalOffset
                )
            }

            // With x 0, y 0, width 300, offsets 16 and size 2, this gives Rect(16, 0, 284, 2) when
            // verticalOffset is 0.
            SeparatorSide.TOP -> {
                Rect(
                    x + leftOffset,
                    y + verticalOffset,
                    x + view.width - rightOffset,
                    y + size + verticalOffset
                )
            }

            SeparatorSide.RIGHT -> {
                Rect(
                    x + view.width - size - rightOffset,
                    y + verticalOffset,
                    x + view.width - rightOffset,
                    y + view.height - verticalOffset
                )
            }

            // verticalOffset lifts the strip above the bottom edge; with height 100 and size 2 it
            // spans 98 to 100.
            SeparatorSide.BOTTOM -> {
                Rect(
                    x + leftOffset,
                    y + view.height - size - verticalOffset,
                    x + view.width - rightOffset,
                    y + view.height - verticalOffset
                )
            }
        }
    }
}
