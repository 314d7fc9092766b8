/*
 * Holds a cell's margins with per-side flags: the left and right getters return 0 for a disabled
 * side, and the top and bottom flags stay public for callers to check.
 */
package com.obvizo.v2.core.common.views.cells.universal.models

import com.obvizo.v2.core.data.models.GBMargin

data class UniversalMarginInfo(
    private val id: String,
    val margins: GBMargin,
    private val shouldApplyLeftMargin: Boolean,
    private val shouldApplyRightMargin: Boolean,
    val shouldApplyTopMargin: Boolean,
    val shouldApplyBottomMargin: Boolean,
) {
    fun hasHorizontalMargin(): Boolean {
        // Example: left flag on with marginLeft 0 and right flag off gives false.
        return (shouldApplyLeftMargin && margins.marginLeft > 0)
                || (shouldApplyRightMargin && margins.marginRight > 0)
    }

    fun getCorrectedMarginLeft(): Int {
        return if (shouldApplyLeftMargin)
            margins.marginLeft
        else
            0
    }

    fun getCorrectedMarginRight(): Int {
        return if (shouldApplyRightMargin)
            margins.marginRight
        else
            0
    }
}
