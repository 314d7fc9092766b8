package com.obvizo.v2.modules

import android.app.Activity
import android.content.Context
import android.os.Looper
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.testing.FakeReviewManager
import com.obvizo.gbplayreviewmodule.module.GBPlayReviewModuleBridge
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.core.roots.RootActivity
import com.obvizo.v2.modules.playReview.GBPlayReviewModuleManager
import com.obvizo.v2.modules.playReview.ReviewActionManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Play's in-app review, asked for when a screen resumes after enough app starts */
@RunWith(RobolectricTestRunner::class)
class ReviewTest {

    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences(CommonConstants.APP_START_SHARED_PREFERENCES, Context.MODE_PRIVATE)
    private var launches = 0

    @Before
    fun countLaunches() {
        val fake = FakeReviewManager(app)
        (GBPlayReviewModuleManager.getBridgeImplementation() as GBPlayReviewModuleBridge).mReviewManager = object : ReviewManager by fake {
            override fun launchReviewFlow(activity: Activity, info: ReviewInfo) = fake.launchReviewFlow(activity, info).also { launches++ }
        }
    }

    /** Starts counted (null: none stored), then the session's init and a launch */
    private fun launchesAfter(startCount: Int?, activity: Activity? = null): Int {
        prefs.edit().clear().apply { startCount?.let { putInt("GB_START_COUNT", it) } }.commit()
        ReviewActionManager.initManager()
        shadowOf(Looper.getMainLooper()).idle()
        activity?.let { ReviewActionManager.launchInAppReview(it) } ?: Robolectric.buildActivity(RootActivity::class.java).setup()
        return launches.also { launches = 0 }
    }

    @Test
    fun aResumedScreenAsksForTheReviewOnceEnoughStartsAreCounted() {
        assertEquals(0, launchesAfter(4))
        assertEquals(1, launchesAfter(5))
        // One prompt a session, and the count starts again
        assertEquals(0, prefs.getInt("GB_START_COUNT", -1))
        ReviewActionManager.launchInAppReview(Robolectric.buildActivity(RootActivity::class.java).setup().get())
        assertEquals(0, launches)
    }

    @Test
    fun everyConditionMustHold() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val on = """"modules": ["GBPlayReviewModule"], "ratingpopup": {"enabled": true, "launchingrate": 0}"""
        useSettings("""{"gbsettings": {$on, "android": {"ratingpopup": {"enabled": true}}}}""")
        assertEquals(1, launchesAfter(0, activity))
        // -1 when no count is stored, so even an interval of 0 keeps the popup off
        assertEquals(0, launchesAfter(null, activity))
        useSettings("""{"gbsettings": {$on}}""")
        assertEquals(0, launchesAfter(0, activity))
        useSettings("""{"gbsettings": {"ratingpopup": {"enabled": true}, "android": {"ratingpopup": {"enabled": true}}}}""")
        assertEquals(0, launchesAfter(0, activity))
    }
}
