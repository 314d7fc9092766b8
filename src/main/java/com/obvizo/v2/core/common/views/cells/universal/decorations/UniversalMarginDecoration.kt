package com.obvizo.v2.core.common.views.cells.universal.decorations

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class UniversalMarginDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Views that are not UniversalMarginCompatible, or whose margin info is null, get no
        // offsets from this decoration.
        if (view is UniversalMarginCompatible) {
            view.marginInfo?.let { marginInfo ->
                if (marginInfo.hasHorizontalMargin()) {
                    // Only grid layout params carry span data; any other layout params get the
                    // full left and right margins.
                    when (val layoutParams = view.layoutParams) {
                        is GridLayoutManager.LayoutParams -> {
                            // if current element is only taking half the width of screen
                            if (layoutParams.spanSize == 1) {
                                // determine if is first or second cell in row
                                if (layoutParams.spanIndex == 0) {
                                    // this is the first cell on left,
                                    // we apply left margin on left and right / 2 - left / 2 on right
                                    outRect.left = marginInfo.getCorrectedMarginLeft()
                                    // Each half is an integer division, taken separately. With
                                    // left 16 and right 24, this cell gets 24/2 - 16/2 = 4 on its
                                    // right, and the right cell gets -12 + 8 = -4 on its left.
                                    outRect.right = marginInfo.getCorrectedMarginRight() / 2 - marginInfo.getCorrectedMarginLeft() / 2
                                } else {
                                    // this is the second cell on right,
                                    // we apply -right / 2 + left / 2 on left and right margin on right
                                    outRect.left =
                                        -marginInfo.getCorrectedMarginRight() / 2 + marginInfo.getCorrectedMarginLeft() / 2
                                    outRect.right = marginInfo.getCorrectedMarginRight()
                                }
                            }
                            else {
                                // this is a cell taking the whole width of screen

                                outRect.left = marginInfo.getCorrectedMarginLeft()
                                outRect.right = marginInfo.getCorrectedMarginRight()
                            }
                        }

                        else -> {
                            outRect.left = marginInfo.getCorrectedMarginLeft()
                            outRect.right = marginInfo.getCorrectedMarginRight()
                        }
                    }
                }
                // Top and bottom read the raw margins, not corrected getters; only the flags gate
                // them.
                if (marginInfo.shouldApplyTopMargin) {
                    outRect.top = marginInfo.margins.marginTop
                }
                if (marginInfo.shouldApplyBottomMargin) {
                    outRect.bottom = marginInfo.margins.marginBottom
                }
            }
        }
    }
}
