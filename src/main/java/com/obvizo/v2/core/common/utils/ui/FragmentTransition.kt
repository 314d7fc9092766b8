/*
 * Maps each transition kind to an integer code and to an androidx Transition, and maps a code back
 * to its kind, so a transition can be passed around as an Int.
 */
package com.obvizo.v2.core.common.utils.ui

import android.view.Gravity
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.Transition

enum class FragmentTransition(val animationId: Int) {
    SLIDE_LEFT(1),
    SLIDE_RIGHT(2),
    SLIDE_UP(3),
    SLIDE_DOWN(4),
    FADE_IN(5),
    FADE_OUT(6),
    NONE(7);

    fun toInt(): Int {
        return animationId
    }

    fun toTransition(): Transition? {
        val transition = when(this) {
            SLIDE_LEFT -> Slide(Gravity.START)
            SLIDE_RIGHT -> Slide(Gravity.END)
            SLIDE_UP -> Slide(Gravity.TOP)
            SLIDE_DOWN -> Slide(Gravity.BOTTOM)
            FADE_IN -> Fade(Fade.IN)
            FADE_OUT ->  Fade(Fade.OUT)
            NONE -> null
        }
        // NONE yields null, so no duration is set for it; every other kind runs for 250 ms.
        return transition?.apply {
            setDuration(250)
        }
    }
}

/**
 * Throws NoSuchElementException when no entry has this code, for example 0 or 8.
 */
fun Int.toFragmentTransition(): FragmentTransition {
    return FragmentTransition.entries.first { it.animationId == this }
}
