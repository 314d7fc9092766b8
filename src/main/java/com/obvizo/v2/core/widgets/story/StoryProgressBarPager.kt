package com.obvizo.v2.core.widgets.story

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.obvizo.v2.R

/**
 * A horizontal segmented progress bar.
 *
 * Each segment represents a page, and the progress bar automatically animates the current segment
 * while allowing external control via [startAtSegment(index)].
 *
 * Supports rounded corners, pause/resume control, and listener
 * for segment completion.
 */
class StoryProgressBarPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /*
        private, internal state
    */
    private var onColor = 0
    private var isRTL = false

    /**
     * @property autoScrollEnabled
     * Controls auto-scrolling behavior.
     * When true, use segmentDuration to control scrolling speed
     * When false, use startAtSegment(index) to control scrolling
     */
    private var autoScrollEnabled: Boolean = true

    private var roundedCorners = false
    private var currentSegment = 0
    private var paused = false
    private lateinit var progresses: FloatArray
    private var animator: ValueAnimator? = null
    private var listener: OnSegmentFinishListener? = null

    private var wasCancelled = false

    private val bgPaint = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true
    }
    private val fgPaint = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    // gap between two segments
    private val gapPx: Int =
        context.resources.getDimensionPixelSize(R.dimen.story_pager_segment_gap)

    /**
     * @property segmentCount
     * Number of segments, corresponding to number of pages
     */
    var segmentCount: Int = 0
        set(value) {
            // Setting the same count keeps the current progress; any other count rebuilds the
            // array and loses it.
            if (value == field) return
            field = value
            // Segments before startPosition start full, so this and the startPosition setter give
            // the same result whichever runs first.
            progresses = FloatArray(value) { index ->
                if (index < startPosition) 1f else 0f
            }
            invalidate()
        }

    /**
     * @param startPosition
     * start progress from progresses[startPosition] (color it in [onColor])
     */
    var startPosition: Int = 0
        private set(value) {
            field = value
            currentSegment = value
            // If segmentCount is still 0 this array is empty; setting segmentCount later fills it
            // using this startPosition.
            progresses = FloatArray(segmentCount) { index ->
                if (index < startPosition) 1f else 0f
            }
            invalidate()
        }

    /**
     * @property segmentDuration the duration of each segment
     */
    private var segmentDuration: Long = 5000

    private val animationRunnable = Runnable { runAnimation() }

    // RTL filling is disabled: progress always fills left to right
    private fun setRTL(value: Boolean) {
        isRTL = false
    }

    private fun setRoundedCorners(value: Boolean) {
        roundedCorners = value
        invalidate()
    }

    private fun setOnColor(value: Int) {
        onColor = value
        bgPaint.color = onColor
        // Paint.color also sets alpha, so alpha must be set after the color. The background is the
        // same color at 80 of 255 opacity.
        bgPaint.alpha = 80
        fgPaint.color = onColor
        invalidate()
    }

    /**
     * Call this after inflating the view to set up progress bar properties and behavior.
     *
     * @param roundedCorners Whether to round the corners of each segment.
     * @param onColor The progress color for filled segments.
     * @param isRTL Ignored; progress always fills from left to right.
     * @param autoScrollEnabled Whether progress animates automatically.
     * @param segmentDuration Animation duration for each segment in milliseconds.
     * @param onSegmentFinishListener Callback to invoke when each segment completes animation.
     * @param startPosition The index to start at (segments before it will be filled)
     *
     */
    fun initUI(
        roundedCorners: Boolean,
        onColor: Int,
        isRTL: Boolean,
        autoScrollEnabled: Boolean,
        segmentDuration: Long,
        onSegmentFinishListener: OnSegmentFinishListener,
        startPosition: Int
    ) {
        setRoundedCorners(roundedCorners)
        setOnColor(onColor)
        setRTL(isRTL)
        this.autoScrollEnabled = autoScrollEnabled
        this.segmentDuration = segmentDuration
        this.startPosition = startPosition
        setOnSegmentFinishListener(onSegmentFinishListener)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (segmentCount <= 0) return

        // Gaps are taken out before dividing: width 300, gap 4 and 3 segments give (300 - 8) / 3 =
        // 97.33 px per segment.
        val segmentWidth = (width - gapPx * (segmentCount - 1)).toFloat() / segmentCount
        val rectHeight = height.toFloat()
        // Half the height as radius gives each segment fully round ends.
        val radius = if (roundedCorners) rectHeight / 2 else 0f

        repeat(segmentCount) { i ->
            val left = i * (segmentWidth + gapPx)
            val right = left + segmentWidth

            /**
             * If autoScrollEnabled is not used,
             * all segments up to currentSegment are filled
             */
            val progress = if (autoScrollEnabled) progresses[i]
            else {
                // Manual mode fills the current segment too, not only the ones before it.
                if (i <= currentSegment) 1f else 0f
            }

            // With isRTL false the fill runs from left to left + segmentWidth * progress; progress
            // 0 gives a zero-width rectangle.
            val filledLeft = (if (isRTL) right - segmentWidth * progress else left)
            val filledRight = if (isRTL) right else (left + segmentWidth * progress)
            // Always paint background
            if (roundedCorners) {
                canvas.drawRoundRect(left, 0f, right, rectHeight, radius, radius, bgPaint)
            } else {
                canvas.drawRect(left, 0f, right, rectHeight, bgPaint)
            }

            // Always paint foreground
            if (roundedCorners) {
                canvas.drawRoundRect(filledLeft, 0f, filledRight, rectHeight, radius, radius, fgPaint)
            } else {
                canvas.drawRect(filledLeft, 0f, filledRight, rectHeight, fgPaint)
            }
        }
    }

    fun setOnSegmentFinishListener(onSegmentFinishListener: OnSegmentFinishListener) {
        listener = onSegmentFinishListener
    }
    /**
     * Starts (or restarts) progress from the specified [index].
     * Fully paints segments before [index] and resets the rest.
     */
    fun startAtSegment(index: Int) {
        val index = index.coerceIn(0, segmentCount - 1) // keeps index in range
        // Cancelling calls onAnimationCancel and then onAnimationEnd, so the old animator resets
        // wasCancelled and never calls the listener; it is reset here again before the new run.
        animator?.cancel()
        // No animator until the posted start runs: a resume after a pause that held it back starts it.
        animator = null
        // Drops a start that is still pending, so at most one animator runs.
        removeCallbacks(animationRunnable)
        wasCancelled = false

        currentSegment = if (isRTL) segmentCount - 1 - index else index
        for (i in progresses.indices) {
            progresses[i] = when {
                if(isRTL) i > currentSegment else i < currentSegment -> 1f
                else -> 0f
            }
        }
        paused = false
        invalidate()
        if (autoScrollEnabled) {
            post(animationRunnable) // Start new one on next loop
        }
    }

    private fun runAnimation() {
        // Neither manual mode nor the paused state starts an animator; startAtSegment clears
        // paused before it posts.
        if (!autoScrollEnabled || paused) return

        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = segmentDuration
            addUpdateListener {
                // Reads currentSegment on every frame; startAtSegment cancels the animator before
                // it changes that index.
                progresses[currentSegment] = it.animatedValue as Float
                invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    wasCancelled = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Tells a natural end from a cancel, because onAnimationEnd runs in both
                    // cases. The listener fires only when a segment completes.
                    if (!wasCancelled) {
                        progresses[currentSegment] = 1f
                        invalidate()
                        listener?.onSegmentFinished()
                    }
                    wasCancelled = false // reset for next use
                }
            })
            start()
        }
    }

    /**
     * Pauses the progress animation, if it's running.
     */
    fun pause() {
        if (paused) return
        // The animator keeps its current fraction, so resume continues from the same point.
        animator?.pause()
        paused = true
    }

    /**
     * Resumes the progress animation after a pause.
     */
    fun resume() {
        if (!paused || !autoScrollEnabled) return
        // While hidden, the bar stays paused, and a later resume call can restart it.
        if (visibility == VISIBLE) {
            paused = false
            // A start that the pause held back runs now, once; a paused animator goes on.
            animator?.resume() ?: run {
                removeCallbacks(animationRunnable)
                runAnimation()
            }
        }
    }

    /**
     * Listener interface for when a segment finishes its animation.
     */
    interface OnSegmentFinishListener {
        fun onSegmentFinished()
    }
}
