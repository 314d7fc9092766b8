package com.obvizo.v2.core.widgets

import android.view.View
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants

/** The feedback of a widget's banner pages: a swipe past the middle of a page gives the slide feedback */
class PagerEffectListener : com.obvizo.v2.core.common.views.PagerEffectListener {
    override fun onPageChanged(view: View, newPage: Int) {}

    override fun onPageHalfScrolled(view: View) {
        ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.SLIDEPAGER, view)
    }
}
