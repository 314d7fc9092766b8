/*
 * Tracks the current page of a story RecyclerView and moves it forward or back with wraparound,
 * scrolling the list, giving feedback for user moves and reporting each new index to the callback.
 * The navigation methods raise lockPosition while they scroll and notify, so any setPosition call
 * made during that span is ignored. setPosition adopts an index set from outside without
 * scrolling. initStartPosition should run before navigation so the first step counts from the
 * right index.
 */
package com.obvizo.v2.core.widgets.story

import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants

class StoryNavigationManager(
    private val recyclerView: GBRecyclerView,
    private val onPositionChanged: ((Int) -> Unit)?
) {

    private var currentPosition = 0

    private var lockPosition = false

    fun initStartPosition(startPosition: Int) {
        currentPosition = startPosition
    }

    fun navigateToNextItem(navigationByUserAction: Boolean) {
        val adapter = recyclerView.adapter ?: return
        // Wraps at the end: with 5 items, position 4 goes to 0.
        currentPosition = if (currentPosition < adapter.itemCount - 1) currentPosition + 1 else 0
        // Held until after the callback, so setPosition calls triggered by this scroll or callback
        // do nothing.
        lockPosition = true
        recyclerView.scrollToPosition(currentPosition)

        if (navigationByUserAction) {
            ImmersiveFeedbackManager.performFeedback(
                FeedbackConstants.FeedbackName.SLIDEPAGER,
                recyclerView
            )
        }

        onPositionChanged?.invoke(currentPosition)
        lockPosition = false
    }

    fun navigateToPreviousItem(navigationByUserAction: Boolean) {
        val adapter = recyclerView.adapter ?: return
        // A user step back from the first item does not wrap; the callback still reports 0,
        // without scrolling.
        if (navigationByUserAction && currentPosition == 0) {
            onPositionChanged?.invoke(currentPosition)
            return
        }

        // A step back from 0 that is not a user action wraps to the last item, e.g. 4 with 5
        // items.
        currentPosition = if (currentPosition > 0) currentPosition - 1 else adapter.itemCount - 1
        lockPosition = true
        recyclerView.scrollToPosition(currentPosition)

        if (navigationByUserAction) {
            ImmersiveFeedbackManager.performFeedback(
                FeedbackConstants.FeedbackName.SLIDEPAGER,
                recyclerView
            )
        }

        onPositionChanged?.invoke(currentPosition)
        lockPosition = false
    }

    fun setPosition(position: Int) {
        if (lockPosition) return
        val adapter = recyclerView.adapter ?: return
        // Out-of-range or unchanged positions are dropped, so feedback and the callback fire only
        // on a real change.
        if (position in 0 until adapter.itemCount && position != currentPosition) {
            currentPosition = position
            ImmersiveFeedbackManager.performFeedback(
                FeedbackConstants.FeedbackName.SLIDEPAGER,
                recyclerView
            )
            onPositionChanged?.invoke(currentPosition)
        }
    }

    fun getCurrentPosition() = currentPosition
}
