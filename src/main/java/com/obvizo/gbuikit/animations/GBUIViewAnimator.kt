/*
 * Builds a horizontal bounce animation for a view: init wraps the view in a Builder, bounce and
 * duration set its values, and build returns an Animation whose AnimatorSet the caller must start.
 * If bounce is never called, from and to both stay 0 and the view does not move.
 */
package com.obvizo.gbuikit.animations

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.BounceInterpolator

/**
 * Builds simple view animations: GBUIViewAnimator.init(view).bounce(from, to).duration(ms).build()
 */
object GBUIViewAnimator {

    fun init(view: View) = Builder(view)

    class Builder(private val view: View) {
        private var from = 0f
        private var to = 0f
        private var duration = 300L

        /**
         * Moves the view horizontally from [from] to [to], bouncing on arrival.
         */
        fun bounce(from: Float, to: Float) = apply {
            this.from = from
            this.to = to
        }

        fun duration(duration: Long) = apply { this.duration = duration }

        fun build(): Animation {
            val animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, from, to).apply {
                interpolator = BounceInterpolator()
            }
            return Animation(AnimatorSet().apply {
                play(animator)
                // The set's duration is applied to the animator it plays, 300 ms unless changed.
                duration = this@Builder.duration
            })
        }
    }

    class Animation(val animatorSet: AnimatorSet)
}
