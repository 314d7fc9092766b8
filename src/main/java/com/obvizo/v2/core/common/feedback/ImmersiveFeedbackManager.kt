package com.obvizo.v2.core.common.feedback

import android.view.View
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants

/** Plays the feedback of a user's action on the view acted on */
object ImmersiveFeedbackManager {

    /** False when the system plays no haptic feedback for the view (feedback off, or the view has none) */
    fun performFeedback(feedbackName: FeedbackConstants.FeedbackName, view: View?): Boolean =
        view?.performHapticFeedback(feedbackName.hapticFeedback) ?: false
}
