package com.obvizo.v2.core.common.views.shadow.v2.data

import android.view.View
import com.obvizo.gbuikit.drawing.helpers.GBUIBackgroundDrawHelper
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.shadow.v2.AbsBackgroundDrawingInfo
import com.obvizo.v2.core.data.models.GBPadding

/***
 * This class is responsible of providing the background drawing info and child positions for list based UI
 * @property tag - Used to apply custom background style per getting/stacking these classes
 * @property isFirst - If child is the first in the list
 * @property isLast - If child is the last in the list
 * @property paddings - If any custom padding is needed
 ***/
abstract class BackgroundListAbstract <T : AbsBackgroundDrawingInfo>(
    val tag: String,
    val isFirst: Boolean,
    val isLast: Boolean,
    val paddings: GBPadding
) {
    /**
     * Returns the drawing info for a specific stacking type
     ***/
    abstract fun getDrawingInfo() : T

    /**
     * Returns the casting type for the background drawing info of a specific stacking type
     ***/
    abstract fun getBackgroundDrawingInfoClassType() : Class<T>

    /**
     * Returns true if the bounds of a child needs to be calculated (for example only first and last in a group)
     ***/
    abstract fun shouldUpdateDrawingBounds() : Boolean

    /**
     * Internal method to update the bounds for the specific data class
     ***/
    abstract fun doUpdateDrawingInfo(absBackgroundDrawingInfo: T, child: View) : T

    /**
     * Updates the passed info in place and returns it, or the subclass result. A helper already
     * set is kept, so the first non-null one wins. Paddings are overwritten on every call.
     */
    fun getUpdatedDrawingInfo(drawingInfo: AbsBackgroundDrawingInfo, child: View, bgHelper: GBUIBackgroundDrawHelper?): AbsBackgroundDrawingInfo {
        if (drawingInfo.bgHelper == null && bgHelper != null) drawingInfo.bgHelper = bgHelper
        drawingInfo.paddings = paddings

        // A single child can be both first and last; both blocks then store the same bounds.
        if (isFirst) {
            drawingInfo.isFirstChildVisible = true
            drawingInfo.firstChildBounds = UiUtils.getViewBounds(child)
        }

        if (isLast) {
            drawingInfo.isLastChildVisible = true
            drawingInfo.lastChildBounds = UiUtils.getViewBounds(child)
        }

        // Guards the cast to T. Info of another subclass skips the type-specific step and comes
        // back with only the shared fields set.
        return if (getBackgroundDrawingInfoClassType().isInstance(drawingInfo))
            doUpdateDrawingInfo(drawingInfo as T, child)
        else
            drawingInfo
    }

}
