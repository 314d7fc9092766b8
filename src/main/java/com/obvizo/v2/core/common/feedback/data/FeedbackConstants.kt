package com.obvizo.v2.core.common.feedback.data

import android.view.HapticFeedbackConstants

/** The feedbacks the app gives on a user's action, each with the haptic effect it plays */
object FeedbackConstants {

    enum class FeedbackName(val hapticFeedback: Int) {
        ACTIONTOOLBAR(HapticFeedbackConstants.VIRTUAL_KEY),
        CLICKCATEGORIES(HapticFeedbackConstants.KEYBOARD_TAP),
        CONTROLPLAYER(HapticFeedbackConstants.VIRTUAL_KEY),
        FIELDWARNING(HapticFeedbackConstants.LONG_PRESS),
        SLIDEPAGER(HapticFeedbackConstants.CLOCK_TICK)
    }
}
