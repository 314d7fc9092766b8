package com.obvizo.v2.core.common.views.shadow.v2

import android.graphics.Rect
import android.view.ViewGroup
import com.obvizo.gbuikit.drawing.helpers.GBUIBackgroundDrawHelper
import com.obvizo.v2.core.common.views.shadow.v2.data.BackgroundBounds
import com.obvizo.v2.core.data.models.GBPadding

/**
 * What a group background is drawn with and where: the helper that paints it, the bounds of its first and last
 * children (kept while they are off screen) and whether they are on screen in the current pass.
 */
abstract class AbsBackgroundDrawingInfo(
    var bgHelper: GBUIBackgroundDrawHelper?,
    var firstChildBounds: Rect?,
    var lastChildBounds: Rect?,
    var paddings: GBPadding,
) {
    var isFirstChildVisible = false
    var isLastChildVisible = false

    abstract fun calculateBackgroundBounds(backgroundBounds: BackgroundBounds, parent: ViewGroup): BackgroundBounds

    abstract fun resetBackgroundBounds()

    /**
     * Starts from the parent's width and a height that runs a parent's height past each of its edges, so an edge
     * whose child is off screen is drawn off screen too; the subclass moves the edges its children give.
     */
    fun getBackgroundBounds(parent: ViewGroup): BackgroundBounds =
        calculateBackgroundBounds(BackgroundBounds(0, -parent.height, parent.width, 2 * parent.height), parent)
}
