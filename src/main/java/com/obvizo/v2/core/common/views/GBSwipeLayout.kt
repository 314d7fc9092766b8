package com.obvizo.v2.core.common.views

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.obvizo.gbuikit.utils.dpToPx
import kotlin.math.abs

/**
 * Holds a section's list (its one child): pulled down from the list's top by [PULL_DP] it asks for a refresh,
 * pulled up from the list's end for more items, each where enabled. The list follows the finger by half the pull
 * and springs back. It keeps the bottom inset free below the list's last item.
 */
class GBSwipeLayout(context: Context) : FrameLayout(context) {
    private val mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var mRefreshEnabled = true
    private var mLoadMoreEnabled = true
    private var mOnRefresh: Runnable? = null
    private var mOnLoadMore: Runnable? = null
    private var mStartY = 0f
    private var mPull = 0f

    fun setRefreshEnabled(enabled: Boolean) {
        mRefreshEnabled = enabled
    }

    fun setLoadMoreEnabled(enabled: Boolean) {
        mLoadMoreEnabled = enabled
    }

    fun setOnRefreshListener(listener: Runnable) {
        mOnRefresh = listener
    }

    fun setOnLoadMoreListener(listener: Runnable) {
        mOnLoadMore = listener
    }

    fun setmBottomInset(bottomInset: Int) {
        getChildAt(0)?.let { it.setPadding(it.paddingLeft, it.paddingTop, it.paddingRight, bottomInset) }
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        val list = getChildAt(0) ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> mStartY = event.y
            MotionEvent.ACTION_MOVE -> {
                val dy = event.y - mStartY
                return (dy > mTouchSlop && mRefreshEnabled && !list.canScrollVertically(-1)) ||
                    (dy < -mTouchSlop && mLoadMoreEnabled && !list.canScrollVertically(1))
            }
        }
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val list = getChildAt(0) ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                mPull = (event.y - mStartY) / 2
                list.translationY = mPull
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (event.actionMasked == MotionEvent.ACTION_UP && abs(mPull) >= PULL_DP.dpToPx) {
                    (if (mPull > 0) mOnRefresh else mOnLoadMore)?.run()
                }
                mPull = 0f
                list.animate().translationY(0f)
            }
        }
        return true
    }

    private companion object {
        const val PULL_DP = 64
    }
}
