/*
 * Makes a RecyclerView lay out items beyond the visible area by asking for extra layout space of a
 * set number of screenfuls, so those items are built before they scroll into view.
 */
package com.obvizo.v2.core.common.views

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Custom LinearLayoutManager to configure the auto prefetching beyond the visible canvas.
 */
class PrefetchLinearLayoutManager (
    context: Context,
    orientation: Int,
    reverseLayout: Boolean,
    private val extraScreenfuls: Int
) : LinearLayoutManager(context, orientation, reverseLayout) {

    override fun getExtraLayoutSpace(state: RecyclerView.State): Int {
        return super.getWidth() * extraScreenfuls
    }

    /**
     * For a vertical list 800 px high and extraScreenfuls 2, 1600 px is added both before and
     * after the visible area.
     */
    override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
        val space = (if (super.getOrientation() == RecyclerView.HORIZONTAL) {
            super.getWidth()
        } else {
            super.getHeight()
        }) * this.extraScreenfuls

        extraLayoutSpace[0] = space
        extraLayoutSpace[1] = space
    }
}
