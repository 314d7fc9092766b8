/*
 * Runs a horizontally paged story banner: a GBRecyclerView that snaps one item at a time, a
 * StoryProgressBarPager that shows segment progress, and a StoryNavigationManager that tracks the
 * current item. initUI wires these together once. The manager's callback and a one-shot layout
 * listener restart the progress bar at a segment. Taps on the right or left half step forward or
 * back, and long presses and drags pause the bar until the finger lifts. When a scroll settles,
 * the manager is synced to the snapped item. While the cell is attached, a lifecycle observer
 * pauses and resumes the bar with the host's onPause and onResume.
 */
package com.obvizo.v2.core.meta.immersive_card

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.annotation.ColorInt
import androidx.core.view.children
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.UniversalUIParameters
import com.obvizo.v2.core.common.cell_parameters.helpers.AbsUniversalUIParametersBaseHelper
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalSectionUIParametersHelper
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalWidgetUIParametersHelper
import com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo
import com.obvizo.v2.core.common.views.cells.universal.UniversalCell
import com.obvizo.v2.core.common.views.cells.universal.decorations.UniversalMarginCompatible
import com.obvizo.v2.core.common.views.cells.universal.decorations.UniversalSpacingDecoration
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.story.IContainerProvider
import com.obvizo.v2.core.widgets.story.StoryNavigationManager
import com.obvizo.v2.core.widgets.story.StoryProgressBarPager
import com.obvizo.v2.data.Settings

class StoryBannerCell : UniversalCell<StoryBannerCell.StoryBannerUIParameters>, UniversalMarginCompatible {

    /**
     * Looked up by id from the layout inflated in the constructor; every touch, scroll and snap
     * listener is attached to it.
     */
    var mRecyclerView : GBRecyclerView
    /**
     * Created in the constructor and shared by the navigation callback, gesture handlers, scroll
     * listener, detach handler and lifecycle observer, which all pause, resume or restart it.
     */
    val mStoryProgressBarPager : StoryProgressBarPager


    override fun applyCellContentPadding() {
    }

    override fun manageThumbnailShadow(shadowSettings: GBSettingsShadow?, shapeSettings: GBSettingsShape?) {

    }

    override fun manageThumbnailShape(shapeSettings: GBSettingsShape?, thumbnailShapeInfo: GBBackgroundShapeInfo) {

    }

    override fun shouldApplyContentBackground(): Boolean {
        return false
    }

    override fun findViews() {

    }

    /**
     * Both clipping lookups return the cell itself, so the deepest and the highest clipping view
     * are the same.
     */
    override fun getDeepestViewForClipping(): StoryBannerCell {
        return this
    }

    override fun getHighestViewForClipping(): StoryBannerCell {
        return this
    }

    /**
     * Each setting is read by helper type: section helpers read Settings and widget helpers read
     * WidgetsSettings, keyed by id. Since each when is used as a value without an else branch,
     * these two subtypes must cover every AbsUniversalUIParametersBaseHelper.
     */
    open class StoryBannerUIParameters(id: String, uiParamsHelper: AbsUniversalUIParametersBaseHelper) :
        UniversalUIParameters(id, uiParamsHelper) {

        val pagerColor: Int = when (uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> {
                Settings.getGbsettingsSectionsPagerColor(id)
            }
            is UniversalWidgetUIParametersHelper -> {
                WidgetsSettings.getGbsettingsWidgetsPagerColor(id)
            }
        }
        @ColorInt
        private val backgroundColor: Int = when (uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> {
                Settings.getGbsettingsSectionsPagerBackgroundcolor(id)
            }
            is UniversalWidgetUIParametersHelper -> {
                WidgetsSettings.getGbsettingsWidgetsPagerBackgroundcolor(id)
            }
        }
        private val backgroundOpacity : Float = when (uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> {
                Settings.getGbsettingsSectionsPagerBackgroundopacity(id)
            }
            is UniversalWidgetUIParametersHelper -> {
                WidgetsSettings.getGbsettingsWidgetsPagerBackgroundopacity(id)
            }
        }

        /** The duration (in seconds) to wait between every auto advance */
        private val autoScrollIntervalSeconds: Int =
            when (uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> {
                Settings.getGbsettingsSectionsAutoscrollDuration(id)
                }
                is UniversalWidgetUIParametersHelper -> {
                WidgetsSettings.getGbsettingsWidgetsAutoscrollDuration(
                    id
                )
            }
        }

        val pagerAlign: String = when (uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> {
                Settings.getGbsettingsSectionsPagerAlign(id)
            }
            is UniversalWidgetUIParametersHelper -> {
                WidgetsSettings.getGbsettingsWidgetsPageralign(id)
            }
        }

        /**
         * Worked out on every read, for example 5 seconds gives 5000 ms; a value of 0 or less
         * disables auto scroll through the getter below.
         */
        val autoScrollIntervalDurationMillis : Int
            get() = autoScrollIntervalSeconds * 1000

        // Whether there's any amount of auto scrolling and that setting is enabled.
        val autoScrollEnabled: Boolean = when (uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> {
                Settings.getGbsettingsSectionsAutoscrollEnabled(id)
            }
            is UniversalWidgetUIParametersHelper -> {
                WidgetsSettings.getGbsettingsWidgetsAutoscrollEnabled(id, true)
            }
        }
            get() {
                // The stored flag alone is not enough: with the flag true and an interval of 3
                // seconds this returns true, but with an interval of 0 it returns false.
                return field && (autoScrollIntervalDurationMillis > 0)
            }
    }

    /**
     * Created on the first initUI call. The tap and scroll listeners that read it are registered
     * in that same call, so they cannot run before it is set.
     */
    lateinit var mNavigationManager : StoryNavigationManager

    override fun initUI(uiParameters: StoryBannerUIParameters) {
        // super runs before the guard, so the base setup repeats on every call while the listeners
        // below are added only once.
        super.initUI(uiParameters)
        // Each helper of the indicator's chain runs initUI: the manager and listeners below are set up once only,
        // or a tap would move the story once per listener.
        if (::mNavigationManager.isInitialized) return

        // Initialize the StoryNavigationManager with the RecyclerView
        mNavigationManager = StoryNavigationManager(
            mRecyclerView
        ){
            // Whatever segment index the manager reports, the progress bar restarts at it.
            mStoryProgressBarPager.startAtSegment(it)
        }

        // Wait for layout to finish before starting the story progression
        addOnLayoutChangeListener(object : View.OnLayoutChangeListener{
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // The listener removes itself first, so the bar starts only after the first layout
                // pass and not on every later relayout.
                v?.removeOnLayoutChangeListener(this)

                mStoryProgressBarPager.startAtSegment(mStoryProgressBarPager.startPosition)
            }

        })

        // Add an ItemDecoration to add spacing to the RecyclerView
        mRecyclerView.addItemDecoration(UniversalSpacingDecoration())

        // Add an OnItemTouchListener to handle taps and long presses
        mRecyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                // Every intercepted event goes to the gesture detector so taps and long presses
                // are recognized; returning false below leaves the events to the RecyclerView and
                // its children.
                gestureDetector.onTouchEvent(e)

                // Lifting the finger ends a long-press pause or a drag pause. The matching flag is
                // cleared so the next gesture starts fresh.
                if (longPressDetected && e.action == MotionEvent.ACTION_UP) {
                    mStoryProgressBarPager.resume()
                    longPressDetected = false
                } else if (isUserDragging && e.action == MotionEvent.ACTION_UP) {
                    mStoryProgressBarPager.resume()
                    isUserDragging = false
                }

                return false
            }
        })

        // Add an OnScrollListener to pause/resume story progression on drag
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Any state other than dragging (settling or idle) resumes the bar, so a fling
                // resumes it once while settling and again when idle.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mStoryProgressBarPager.pause()
                    isUserDragging = true
                } else {
                    mStoryProgressBarPager.resume()
                }
                // -1 is used when there is no snap view or no layout manager. It equals
                // RecyclerView.NO_POSITION, so the check below skips it.
                val currentItem = pagerSnapHelper.findSnapView(mRecyclerView.layoutManager)?.let { view ->
                    mRecyclerView.layoutManager?.getPosition(view)
                } ?: -1

                // The manager is updated only when the position differs. For example, a swipe from
                // item 2 to item 3 snaps to 3 while the manager still holds 2, so setPosition(3)
                // runs.
                if (currentItem != RecyclerView.NO_POSITION && currentItem != mNavigationManager.getCurrentPosition()) {
                    mNavigationManager.setPosition(currentItem)

                }
            }
        })

        // Enable swipe effect for pager behavior
        mRecyclerView.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
    }

    /**
     * The snap helper is attached to mRecyclerView the first time this property is read.
     */
    val pagerSnapHelper by lazy {
        PagerSnapHelper().also { it.attachToRecyclerView(mRecyclerView) }
    }

    /**
     * Created lazily from the view's context on the first intercepted touch.
     */
    private val gestureDetector by lazy {
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {

                // Check if the tap is within clickable UC views
                val hasClickableChildAtLocation = mRecyclerView.children.any { recyclerViewChild ->
                    val contentContainer = (recyclerViewChild as? IContainerProvider)?.contentContainer ?: return@any false

                    isTouchOnClickableChild(e, container = contentContainer)
                }

                // The tap is on a clickable child, do not block.
                if (hasClickableChildAtLocation) return false

                // The view's width is split in half. With a width of 1080, a tap at x = 600 goes
                // forward, while x = 540 is not greater than 540 and goes back.
                if(e.x > width/2){
                    mNavigationManager.navigateToNextItem(navigationByUserAction = true)
                } else {
                    mNavigationManager.navigateToPreviousItem(navigationByUserAction = true)
                }
                // After navigation the bar restarts at the manager's new current position, so
                // progress matches the item shown.
                mStoryProgressBarPager.startAtSegment(mNavigationManager.getCurrentPosition())
                return true
            }

            override fun onLongPress(e: MotionEvent) {

                // Detect long press event on RecyclerView children only.

                longPressDetected = true
                // This pause lasts until ACTION_UP reaches the item touch listener, which resumes
                // the bar and clears the flag.
                mStoryProgressBarPager.pause()
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {

                // Abandon handling by simply returning false at this point
                return false
            }

            override fun onDoubleTapEvent(e: MotionEvent): Boolean {

                // Abandon handling by simply returning false at this point
                return false
            }

            override fun onDown(e: MotionEvent): Boolean {

                // Abandon handling by simply returning false at this point
                return false
            }
        })
    }

    /**
     * Searches the container's descendants depth first. A hit is when the touch's raw coordinates
     * fall inside the global visible rectangle of a visible, clickable child.
     */
    private fun isTouchOnClickableChild(ev: MotionEvent, container: ViewGroup) : Boolean {

        // Iterate through child views to check for touch events
        for (i in 0 until container.childCount) {
            val childInGroup = container.getChildAt(i)
            // Non-visible children are skipped together with their whole subtree, because the
            // continue also skips the recursion below.
            if(childInGroup.visibility != View.VISIBLE) continue

            // Check if the child is clickable and the touch event is on the child.
            if (childInGroup.isClickable) {
                val hitRect = Rect()
                childInGroup.getGlobalVisibleRect(hitRect)

                val isTouchInsideChildView = hitRect.contains(ev.rawX.toInt(), ev.rawY.toInt())
                if (isTouchInsideChildView) return true
            }

            // Recursively check children of ViewGroups
            if (childInGroup is ViewGroup) {
                // A clickable child that the touch misses still has its own children searched.
                val isClickableNested = isTouchOnClickableChild(ev, childInGroup)
                if (isClickableNested) return true
            }
        }
        return false
    }

    /**
     * Set when a drag starts in the scroll listener and cleared on ACTION_UP in the item touch
     * listener.
     */
    private var isUserDragging = false
    /**
     * Set by onLongPress and cleared on ACTION_UP in the item touch listener.
     */
    internal var longPressDetected = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Clipping on the RecyclerView is set again on every attach.
        mRecyclerView.clipChildren = true
        mRecyclerView.clipToPadding = true

        ((context as LifecycleOwner).lifecycle).addObserver(activityLifecycleObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pausing on detach keeps progress from advancing while the cell is off-screen.
        mStoryProgressBarPager.pause()
        ((context as LifecycleOwner).lifecycle).removeObserver(activityLifecycleObserver)
    }

    /**
     * Lazy, so the same instance is added on attach and removed on detach.
     */
    val activityLifecycleObserver : DefaultLifecycleObserver by lazy {
        object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                super.onCreate(owner)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
            }

            override fun onStart(owner: LifecycleOwner) {
                super.onStart(owner)
            }

            override fun onStop(owner: LifecycleOwner) {
                super.onStop(owner)
            }

            /**
             * When the host pauses, the story progress pauses too.
             */
            override fun onPause(owner: LifecycleOwner) {
                mStoryProgressBarPager.pause()
            }

            /**
             * When the host resumes, the story progress resumes too.
             */
            override fun onResume(owner: LifecycleOwner) {
                mStoryProgressBarPager.resume()
            }

        }
    }

    /**
     * The shorter constructors pass null attributes and a zero default style down to the full
     * constructor.
     */
    constructor(context: Context) : this(context,null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs,0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        // Inflate this StoryBannerCell UC
        LayoutInflater.from(context).inflate(R.layout.widget_banner_universal_cell, cellContent, true)
        mStoryProgressBarPager = StoryProgressBarPager(context)
        // findViewById searches this cell's hierarchy, which now includes the layout inflated
        // above.
        mRecyclerView = findViewById(R.id.recycler_view)
    }

}
