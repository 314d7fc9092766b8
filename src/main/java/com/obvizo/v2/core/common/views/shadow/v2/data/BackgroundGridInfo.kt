package com.obvizo.v2.core.common.views.shadow.v2.data

import android.view.View
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.shadow.v2.GridBackgroundDrawingInfo
import com.obvizo.v2.core.data.models.GBPadding

/***
 * This class is responsible of providing the background drawing info and child positions for list based UI
 * @property tag - Used to apply custom background style per getting/stacking these classes
 * @property isFirst - If child is the first in the list
 * @property isLast - If child is the last in the list
 * @property isFirstColumn - If child is the first column of the list
 * @property isLastColumn - If child is the last column of the list
 * @property paddings - If any custom padding is needed
 ***/
class BackgroundGridInfo(
    tag: String,
    isFirst: Boolean,
    isLast: Boolean,
    private val isFirstColumn: Boolean = false,
    private val isLastColumn: Boolean = false,
    paddings: GBPadding = GBPadding()
) : BackgroundListAbstract<GridBackgroundDrawingInfo>(tag, isFirst, isLast, paddings) {
    override fun getDrawingInfo() = GridBackgroundDrawingInfo()

    override fun getBackgroundDrawingInfoClassType(): Class<GridBackgroundDrawingInfo> = GridBackgroundDrawingInfo::class.java

    /**
     * Column edges need bounds too, not just the first and last child.
     */
    override fun shouldUpdateDrawingBounds() = isFirstColumn || isLastColumn || isFirst || isLast

    override fun doUpdateDrawingInfo(
        absBackgroundDrawingInfo: GridBackgroundDrawingInfo,
        child: View
    ): GridBackgroundDrawingInfo {
        // Runs only when the info is a GridBackgroundDrawingInfo. First and last bounds are
        // already set by the base class.
        if (isFirstColumn) absBackgroundDrawingInfo.firstColumnBounds = UiUtils.getViewBounds(child)
        // In a single-column grid both flags can hold, so both column bounds match.
        if (isLastColumn)absBackgroundDrawingInfo.lastColumnBounds = UiUtils.getViewBounds(child)
        return absBackgroundDrawingInfo
    }
}
