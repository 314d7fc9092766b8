/*
 * Shows a widget as a horizontally paging banner: a GBRecyclerView inflated into cellContent, with
 * an optional dots indicator, auto scroll and page-change feedback.
 * WidgetBannerUniversalCellUIParameters reads colors and auto-scroll settings from WidgetsSettings
 * by id. initUI stores those parameters and builds the root background; the enable, activate and
 * set methods then wire up the indicator, timer and listeners. Auto scroll runs on a main-looper
 * Handler whose runnable reposts itself. Attaching to a window starts it, detaching pauses it, and
 * a user drag ends it. The shared mAutoScrollActive flag gates the timer and mutes page feedback
 * while it is set.
 */
package com.obvizo.v2.core.widgets

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvizo.gbuikit.drawing.helpers.GBUIBackgroundDrawHelper
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.UniversalUIParameters
import com.obvizo.v2.core.common.cell_parameters.helpers.AbsUniversalUIParametersBaseHelper
import com.obvizo.v2.core.common.feedback.FeedbackUtils
import com.obvizo.v2.core.common.utils.toGBUIShadowOrDefault
import com.obvizo.v2.core.common.utils.toGBUIShapeOrDefault
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.views.PagerEffectListener
import com.obvizo.v2.core.common.views.RecyclerPagerIndicatorDots
import com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo
import com.obvizo.v2.core.common.views.cells.universal.UniversalCell
import com.obvizo.v2.core.common.views.cells.universal.decorations.UniversalMarginCompatible
import com.obvizo.v2.core.common.views.cells.universal.decorations.UniversalSpacingDecoration
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape

class WidgetBannerUniversalCell : UniversalCell<WidgetBannerUniversalCell.WidgetBannerUniversalCellUIParameters>, UniversalMarginCompatible {

    class WidgetBannerUniversalCellUIParameters(id: String, uiParamsHelper : AbsUniversalUIParametersBaseHelper) :
        UniversalUIParameters(id, uiParamsHelper) {
        val pagerColor: Int = WidgetsSettings.getGbsettingsWidgetsPagerColor(
            id
        )
        val backgroundColor: Int =
            WidgetsSettings.getGbsettingsWidgetsPagerBackgroundcolor(id)

        val backgroundOpacity = WidgetsSettings.getGbsettingsWidgetsPagerBackgroundopacity(id)

        /**
         * Starts as the stored setting. The init block then switches it off when the interval is
         * not positive. The private setter keeps it read-only outside these parameters.
         */
        var autoScrollEnabled: Boolean =
            WidgetsSettings.getGbsettingsWidgetsAutoscrollEnabled(id)
            private set

        /**
         * The stored duration is multiplied by 1000, so a setting of 3 yields 3000 ms. A setting
         * of 0 or less yields a non-positive interval.
         */
        val autoScrollIntervalDurationMillis: Int =
            WidgetsSettings.getGbsettingsWidgetsAutoscrollDuration(
                id
            ) * 1000

        /**
         * Runs after the property initializers above, so the interval is already computed. For
         * example, enabled with a duration of 0 gives 0 ms, and auto scroll ends up false.
         */
        init {
            autoScrollEnabled = autoScrollEnabled && autoScrollIntervalDurationMillis > 0
        }
    }

    val ID = R.layout.widget_banner_universal_cell
    var mRecyclerView : GBRecyclerView
    var mPagerDotsIndicator : RecyclerPagerIndicatorDots

    var mPagerEffectListener: PagerEffectListener? = null

    /**
     * Turns raw scroll offsets into half-swipe and page-change callbacks for mPagerEffectListener.
     * It is registered only by setPagerEffectListener.
     */
    private val mPageSelectionScrollListener = object : RecyclerView.OnScrollListener() {
        private var lastPercentage = 0F
        // Starts at 0, so the first page produces no onPageChanged until the user leaves it and
        // comes back.
        private var lastIndexSelected = 0

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            recyclerView.let {
                // Offset counts in page widths. For example, a scroll offset of 1500 with an
                // extent of 1000 gives 1.5: position 1, with progress 0.5 into the next page.
                val offset: Float =
                    it.computeHorizontalScrollOffset() / it.computeHorizontalScrollExtent().toFloat()

                val position = offset.toInt()

                // Feedback on half swipe
                val percentageProgress = offset - position
                // FeedbackUtils compares the previous and current progress to decide whether the
                // half-way threshold was crossed. The call is skipped entirely while auto scroll
                // is active.
                if (!mAutoScrollActive && FeedbackUtils.getSlideThresholdResult(
                        lastPercentage,
                        percentageProgress
                    )
                ) {
                    mPagerEffectListener?.onPageHalfScrolled(recyclerView)
                }

                // Actual selection feedback
                if (!mAutoScrollActive && lastIndexSelected != position && percentageProgress == 0F) {
                    // Fires only when the scroll rests exactly on a page boundary (progress 0) at
                    // a different index than last reported. Auto scroll does not update
                    // lastIndexSelected, so the next manual settle compares against the last
                    // manual page.
                    mPagerEffectListener?.onPageChanged(recyclerView, position)
                    lastIndexSelected = position
                }

                // Kept so the next call can detect a threshold crossing between two successive
                // scroll events.
                lastPercentage = percentageProgress
            }
        }
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // The layout is inflated into cellContent before the lookups below, because both views
        // come from that layout.
        LayoutInflater.from(context).inflate(ID, cellContent, true)

        mRecyclerView = findViewById(R.id.recycler_view)
        mPagerDotsIndicator = findViewById(R.id.pager_dots_indicator)
    }

    /**
     * Requires the indicator's layout params to be MarginLayoutParams; any other type makes the
     * cast throw. Reassigning the params makes the new margin take effect.
     */
    fun setPagerBottomMargin(margin: Int) {
        val indicatorParams = mPagerDotsIndicator.layoutParams
        (indicatorParams as ViewGroup.MarginLayoutParams).bottomMargin = margin
        mPagerDotsIndicator.layoutParams = indicatorParams
    }

    /**
     * Must run before setIsResponsibleOfDrawingContentLayer, which reads the uiParameters stored
     * here. The content helper is reset to an empty GBUIBackgroundDrawHelper. The root helper gets
     * the background, shape and shadow, plus a border only when one is configured.
     */
    override fun initUI(uiParameters: WidgetBannerUniversalCellUIParameters) {
        findViews()

        this.uiParameters = uiParameters

        cellContent.setIsRtl(uiParameters.mIsRtl)
        contentBackgroundHelper = GBUIBackgroundDrawHelper()

        val rootBgHelper = GBUIBackgroundDrawHelper()
        rootBgHelper.backgroundScaleType = ImageView.ScaleType.CENTER_CROP
        rootBgHelper.setBackground(uiParameters.mBackground.toGBUIBackgroundV2())
        rootBgHelper.setShape(uiParameters.mRootShape.toGBUIShapeOrDefault())
        rootBgHelper.setShadow(
            uiParameters.mRootShadow.toGBUIShadowOrDefault(),
            uiParameters.mRootShape.toGBUIShapeOrDefault()
        )

        if (uiParameters.hasRootBorder()) {
            rootBgHelper.borderColor = uiParameters.rootBorder.color
            rootBgHelper.borderSize =
                uiParameters.rootBorder.size.getPx()
        }

        globalBackgroundHelper = rootBgHelper

        // Each call adds another spacing decoration to the recycler view.
        mRecyclerView.addItemDecoration(UniversalSpacingDecoration())
    }

    /**
     * When responsible, children are clipped and the content layer draws the content shape and
     * shadow. Otherwise an empty helper draws nothing and clipping is turned off.
     */
    fun setIsResponsibleOfDrawingContentLayer(isResponsible: Boolean) {
        if (isResponsible) {
            shouldClipOnChild = true

            val helper = GBUIBackgroundDrawHelper()
            helper.setShape(uiParameters.mContentShape.toGBUIShapeOrDefault())
            helper.setShadow(
                uiParameters.mContentShadow.toGBUIShadowOrDefault(), uiParameters.mContentShape.toGBUIShapeOrDefault()
            )
            contentBackgroundHelper = helper
        } else {
            contentBackgroundHelper = GBUIBackgroundDrawHelper()
            shouldClipOnChild = false
        }
    }

    /**
     * Binds the dots to the recycler view with the configured pager color, then applies the
     * background color with its opacity before showing the dots.
     */
    fun enablePagerIndicator(uiParameters: WidgetBannerUniversalCellUIParameters) {
        mPagerDotsIndicator.setRecyclerView(mRecyclerView, uiParameters.pagerColor)
        mPagerDotsIndicator.setBackgroundColor(uiParameters.backgroundColor, uiParameters.backgroundOpacity)
        mPagerDotsIndicator.visibility = View.VISIBLE
    }

    /**
     * Hides the dots and detaches them from the recycler view, so they stop tracking pages.
     */
    fun disablePagerIndicator() {
        mPagerDotsIndicator.visibility = View.GONE
        mPagerDotsIndicator.removeRecyclerView()
    }

    /**
     * Sizes the content background to the recycler view's inner box, which is its bounds minus its
     * padding, after the normal layout pass has placed it.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        contentBackgroundHelper.onLayout(
            mRecyclerView.left + mRecyclerView.paddingLeft,
            mRecyclerView.top + mRecyclerView.paddingTop,
            mRecyclerView.right - mRecyclerView.paddingRight,
            mRecyclerView.bottom - mRecyclerView.paddingBottom
        )
    }

    /**
     * This cell itself is used as both the outer and inner clipping view.
     */
    override fun getHighestViewForClipping(): WidgetBannerUniversalCell? {
        return this
    }

    override fun getDeepestViewForClipping(): WidgetBannerUniversalCell? {
        return this
    }

    /**
     * Left empty because both views are already looked up in the constructor.
     */
    override fun findViews() {
    }

    override fun manageThumbnailShadow(shadow: GBSettingsShadow?, shape: GBSettingsShape?) {
    }

    override fun manageThumbnailShape(shape: GBSettingsShape?, shapeInfo: GBBackgroundShapeInfo) {
    }

    /** AUTO SCROLL **/

    private var mAutoScrollActive = false
    /**
     * Delay in ms both before the first tick and between ticks, copied from the parameters in
     * activateAutoScroll.
     */
    protected var mAutoScrollIntervalMilliseconds : Int = 0
    /**
     * Bound to the main looper, so scroll calls from the runnable happen on the UI thread.
     */
    protected var mAutoScrollHandler : Handler = Handler(Looper.getMainLooper())

    /**
     * A user drag while auto scroll is active stops it permanently, clearing the flag, until
     * activateAutoScroll is called again.
     */
    private val mOnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING && mAutoScrollActive) {
                stopAutoScroll(true)
            }
        }
    }

    /**
     * Advances one page and then reposts itself, so after the first post it ticks every interval
     * until its callbacks are removed.
     */
    protected var mAutoScrollRunnable : Runnable = object : Runnable {
        override fun run() {
            autoScrollToNextItem()
            mAutoScrollHandler.postDelayed(this, mAutoScrollIntervalMilliseconds.toLong())
        }
    }

    /**
     * Sets the flag and interval but posts nothing. The timer starts in resumeAutoScroll, which is
     * called from onAttachedToWindow.
     */
    fun activateAutoScroll(uiParameters: WidgetBannerUniversalCellUIParameters) {
        mAutoScrollActive = uiParameters.autoScrollEnabled
        mAutoScrollIntervalMilliseconds = uiParameters.autoScrollIntervalDurationMillis

        // The listener is removed before it is added, so repeated activation leaves exactly one
        // drag listener.
        mRecyclerView.removeOnScrollListener(mOnScrollListener)
        mRecyclerView.addOnScrollListener(mOnScrollListener)
    }

    fun disableAutoScroll() {
        stopAutoScroll(true)
    }

    /**
     * Posts the first tick one interval ahead, and only while the flag is set.
     */
    private fun resumeAutoScroll() {
        if (mAutoScrollActive) {
            mAutoScrollHandler.postDelayed(
                mAutoScrollRunnable,
                mAutoScrollIntervalMilliseconds.toLong()
            )
        }
    }

    /**
     * Removing callbacks always cancels pending ticks. Only the forever case clears the flag, so a
     * later attach cannot restart the timer.
     */
    private fun stopAutoScroll(forever: Boolean) {
        if (forever) {
            mAutoScrollActive = false
        }
        mAutoScrollHandler.removeCallbacks(mAutoScrollRunnable)
    }

    /**
     * Re-enables clipping on cellContent on each attach, then restarts auto scroll if it is still
     * active.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        cellContent.clipChildren = true
        cellContent.clipToPadding = true
        resumeAutoScroll()
    }

    /**
     * A pause only: the flag is kept so reattaching resumes scrolling.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAutoScroll(false)
    }

    /**
     * Does nothing without a LinearLayoutManager or an adapter. It also does nothing when no item
     * is fully visible, such as mid-scroll, in which case that tick is skipped.
     */
    private fun autoScrollToNextItem() {
        val layoutManager = mRecyclerView.layoutManager
        if (layoutManager is LinearLayoutManager) {
            val firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition()

            if (firstVisible != RecyclerView.NO_POSITION) {
                val adapter: RecyclerView.Adapter<*>? = mRecyclerView.adapter
                adapter?.let {
                    // Wraps from the last item to 0. For example, with 4 items, first visible 1
                    // goes to 2, while first visible 3 goes to 0.
                    val nextItem = if (firstVisible < it.itemCount - 1) firstVisible + 1 else 0
                    if (nextItem != 0) {
                        mRecyclerView.smoothScrollToPosition(nextItem)
                    } else {
                        // Wrapping jumps to the start without animation, so the dots are set to
                        // page 0 directly.
                        mRecyclerView.scrollToPosition(0)
                        mPagerDotsIndicator.selectOnDotPageSelected(0)
                    }
                }
            }
        }
    }

    /**
     * The page-selection listener is attached only for a non-null listener. Passing null leaves it
     * attached, but its callbacks then do nothing.
     */
    fun setPagerEffectListener(pagerEffectListener: PagerEffectListener?) {
        mPagerEffectListener = pagerEffectListener

        if (pagerEffectListener != null) {
            mRecyclerView.removeOnScrollListener(mPageSelectionScrollListener)
            mRecyclerView.addOnScrollListener(mPageSelectionScrollListener)
        }
    }
}
