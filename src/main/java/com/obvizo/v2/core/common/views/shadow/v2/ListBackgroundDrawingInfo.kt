/*
 * Computes a list group's background rectangle from its first and last child rects, inset by the
 * paddings. Both children set the horizontal edges. The top edge moves only when the first child
 * is visible, and the bottom edge only when the last child is visible. Edges without a source keep
 * their incoming values. Reset drops both child rects.
 */
package com.obvizo.v2.core.common.views.shadow.v2

import android.graphics.Rect
import android.view.ViewGroup
import com.obvizo.gbuikit.drawing.helpers.GBUIBackgroundDrawHelper
import com.obvizo.v2.core.common.views.shadow.v2.data.BackgroundBounds
import com.obvizo.v2.core.data.models.GBPadding

class ListBackgroundDrawingInfo(bgHelper: GBUIBackgroundDrawHelper? = null,
                                firstChildBounds: Rect? = null,
                                lastChildBounds: Rect? = null,
                                paddings: GBPadding = GBPadding()) :
        AbsBackgroundDrawingInfo(bgHelper, firstChildBounds, lastChildBounds, paddings) {

    override fun calculateBackgroundBounds(backgroundBounds: BackgroundBounds,
                                           parent: ViewGroup): BackgroundBounds {
        // The first child's horizontal edges apply only when no last-child rect exists, because
        // the next block overwrites them.
        firstChildBounds?.also {
            backgroundBounds.startX = it.left + paddings.paddingLeft
            backgroundBounds.endX = it.right - paddings.paddingRight
            if (isFirstChildVisible) {
                backgroundBounds.startY = it.top + paddings.paddingTop
            }
        }

        lastChildBounds?.also {
            // Example: left 16, right 1064 and side paddings of 12 give startX 28 and endX 1052.
            backgroundBounds.startX = it.left + paddings.paddingLeft
            backgroundBounds.endX = it.right - paddings.paddingRight
            if (isLastChildVisible) {
                backgroundBounds.endY = it.bottom - paddings.paddingBottom
            }
        }
        return backgroundBounds
    }

    /**
     * Only the child rects are cleared. The paddings and the helper stay for the next frame.
     */
    override fun resetBackgroundBounds() {
        firstChildBounds = null
        lastChildBounds = null
    }
}
