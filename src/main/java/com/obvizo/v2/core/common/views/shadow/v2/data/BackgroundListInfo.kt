package com.obvizo.v2.core.common.views.shadow.v2.data

import android.view.View
import com.obvizo.v2.core.common.views.shadow.v2.ListBackgroundDrawingInfo
import com.obvizo.v2.core.data.models.GBPadding

/***
 * This class is responsible of providing the background drawing info and child positions for list based UI
 * @property tag - Used to apply custom background style per getting/stacking these classes
 * @property isFirst - If child is the first in the list
 * @property isLast - If child is the last in the list
 * @property paddings - If any custom padding is needed
 ***/
class BackgroundListInfo(
    tag: String,
    isFirst: Boolean,
    isLast: Boolean,
    padding: GBPadding = GBPadding()
) : BackgroundListAbstract<ListBackgroundDrawingInfo>(tag, isFirst, isLast, padding) {
    override fun getDrawingInfo() = ListBackgroundDrawingInfo()

    override fun getBackgroundDrawingInfoClassType(): Class<ListBackgroundDrawingInfo> = ListBackgroundDrawingInfo::class.java

    /**
     * In a list only the first and last children carry bounds.
     */
    override fun shouldUpdateDrawingBounds() = isFirst || isLast

    override fun doUpdateDrawingInfo(
        absBackgroundDrawingInfo: ListBackgroundDrawingInfo,
        child: View
    ): ListBackgroundDrawingInfo {
        // No list-specific data; first and last bounds are already filled by
        // getUpdatedDrawingInfo.
        return absBackgroundDrawingInfo
    }


}
