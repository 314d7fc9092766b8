/*
 * Keeps one dot view per adapter item in step with a RecyclerView. setRecyclerView registers a
 * data observer and a scroll listener, and removeRecyclerView undoes both before another list is
 * attached. Count changes rebuild the dots through buildDots, which keeps the old selection within
 * range. Scrolls turn the offset into a page number and recolour the dots through
 * selectOnDotPageSelected. selectedIndex survives rebuilds, so the highlighted page stays put when
 * items are added.
 */
package com.obvizo.v2.core.common.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.getPx
import kotlin.math.roundToInt

/** One dot per page of a horizontal paged list, the dot of the page shown in full colour, the others faded */
class RecyclerPagerIndicatorDots @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private var mRecyclerView: RecyclerView? = null
    private var mAdapter: RecyclerView.Adapter<*>? = null
    private var mOnColor = 0
    var selectedIndex = 0
        private set

    private val mScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val extent = recyclerView.computeHorizontalScrollExtent()
            // The page is the scroll offset divided by one page's width, rounded. For example, an
            // offset of 1500 with an extent of 1000 gives 1.5, which rounds to page 2 once the
            // swipe passes the middle. A zero extent, when nothing is laid out, is skipped so that
            // no NaN reaches roundToInt, which throws on it.
            if (extent > 0) selectOnDotPageSelected((recyclerView.computeHorizontalScrollOffset().toFloat() / extent).roundToInt())
        }
    }

    /**
     * Only the notifications that can change the item count rebuild the dots.
     */
    private val mDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = buildDots()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = buildDots()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = buildDots()
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        val padding = getPx(4)
        setPadding(padding, padding, padding, padding)
    }

    /** Follows the list's pages with dots of the colour; the list must already have its adapter */
    fun setRecyclerView(recyclerView: RecyclerView, onColor: Int) {
        // Detaching first keeps the observer and listener from being registered twice, or left on
        // a previous list.
        removeRecyclerView()
        mRecyclerView = recyclerView
        mOnColor = onColor
        // With no adapter yet, no observer is registered and buildDots makes no dots.
        mAdapter = recyclerView.adapter?.also { it.registerAdapterDataObserver(mDataObserver) }
        recyclerView.addOnScrollListener(mScrollListener)
        buildDots()
    }

    fun removeRecyclerView() {
        mRecyclerView?.removeOnScrollListener(mScrollListener)
        mAdapter?.unregisterAdapterDataObserver(mDataObserver)
        mRecyclerView = null
        mAdapter = null
        removeAllViews()
    }

    /** A pill behind the dots, of the colour at the opacity (0 to 1) */
    fun setBackgroundColor(color: Int, opacity: Float) {
        background = UiUtils.createRectangleBackground(UiUtils.addOpacity(color, opacity), Int.MAX_VALUE)
    }

    fun resetIndex() = selectOnDotPageSelected(0)

    /** Highlights the dot of the page; a page out of range highlights none */
    fun selectOnDotPageSelected(index: Int) {
        // The index is stored even when it is out of range, and the next buildDots clamps it.
        selectedIndex = index
        for (i in 0 until childCount) {
            (getChildAt(i).background as GradientDrawable).setColor(if (i == index) mOnColor else UiUtils.addOpacity(mOnColor, DOT_OFF_OPACITY))
        }
    }

    private fun buildDots() {
        removeAllViews()
        val size = getPx(6)
        repeat(mAdapter?.itemCount ?: 0) {
            addView(View(context).apply { background = GradientDrawable().apply { shape = GradientDrawable.OVAL } },
                LayoutParams(size, size).apply { marginStart = size / 2; marginEnd = size / 2 })
        }
        // Clamps the old selection into the new range. Index 5 with 3 dots becomes 2. With no
        // dots, childCount - 1 is -1, and coerceAtLeast raises it to 0.
        selectOnDotPageSelected(selectedIndex.coerceAtMost(childCount - 1).coerceAtLeast(0))
    }

    companion object {
        private const val DOT_OFF_OPACITY = 0.4f
    }
}
