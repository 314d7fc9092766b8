package com.obvizo.v2.core.common.feedback

import kotlin.math.abs

object FeedbackUtils {

    private const val SLIDE_THRESHOLD = 0.5f

    /**
     * True when a page swipe crosses the middle of the page between two scroll events, in either
     * direction: from 0.4 to 0.6 or from 0.6 to 0.4, but not from 0.6 to 0.7, nor from 0.9 to 0.1
     * where the fraction wraps to the next page.
     */
    fun getSlideThresholdResult(lastPercentage: Float, percentage: Float): Boolean =
        (lastPercentage < SLIDE_THRESHOLD) != (percentage < SLIDE_THRESHOLD) && abs(percentage - lastPercentage) < SLIDE_THRESHOLD
}
