/*
 * Decides whether the in-app review prompt may show this session and, if so, triggers it through
 * the play-review bridge. initManager reads the stored start count and remote settings to set a
 * session flag, and pre-fetches review info when the flag is on. launchInAppReview runs
 * initManager lazily, then either launches the flow with review info less than 30 minutes old or
 * requests fresh info. A launch clears the session flag and zeroes the start count, so later calls
 * skip the prompt unless initManager runs again. All state lives in this object's private fields,
 * shared by every caller.
 */
package com.obvizo.v2.modules.playReview

import android.app.Activity
import android.content.Context
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.getTAG
import com.obvizo.v2.data.Settings
import java.util.Calendar

object ReviewActionManager {

    private var mIsInitialized = false
    private var mIsEnabledForSession: Boolean = false
    private var mTimestamp: Long = 0L

    fun initManager() {
        mIsInitialized = true
        try {

            val prefs = GBApplication.getAppContext().getSharedPreferences(
                GBApplication.getSandboxDirPrefix() + CommonConstants.APP_START_SHARED_PREFERENCES,
                Context.MODE_PRIVATE
            )
            // The count is -1 when nothing is stored, which stays below any popupInterval of zero
            // or more, so the prompt stays off.
            val startCount = prefs.getInt("GB_START_COUNT", -1)
            val popupInterval = Settings.getGbsettingsRatingpopupLaunchingrate()

            GBLog.d(
                getTAG(),
                "initManager: startCount=$startCount popupInterval=$popupInterval"
            )

            // Example: startCount 5 with popupInterval 5 passes the first test, but all four
            // remaining conditions must also hold.
            mIsEnabledForSession =
                (startCount >= popupInterval
                        && Settings.getGbsettingsAndroidRatingpopupEnabled()
                        && Settings.getGbsettingsRatingpopupEnabled()
                        && !GBApplication.isSandboxApp()
                        && GBPlayReviewModuleManager.isModuleActivated())

            if (mIsEnabledForSession) {
                requestReviewInfo()
            }
        } catch (e: Exception) {
            GBLog.d(getTAG(), "initManager failed: $e")
            // Any failure while reading prefs or settings leaves the prompt off for this session.
            mIsEnabledForSession = false
        }
    }

    fun launchInAppReview(activity: Activity?) {
        if (activity == null || activity.isFinishing) {
            GBLog.d(getTAG(), "Activity null/finishing — cannot launch review now")
            return
        }

        // mIsInitialized is set before initManager's try block, so a failed init is not retried
        // here.
        if (!mIsInitialized) {
            initManager()
        }

        if (mIsEnabledForSession) {
            tryLaunchReview(activity)
        }
    }

    private fun tryLaunchReview(activity: Activity?) {
        if (activity == null || activity.isFinishing) {
            GBLog.d(getTAG(), "Activity null/finishing — cannot launch review now")
            return
        }
        try {
            if (isCurrentRequestInfoValid()) {
                callLaunchReviewFlow(activity)
            } else {
                // The listener has no members, so nothing waits for the result; the flow can
                // launch only on a later call once the info is fresh.
                requestReviewInfo(object : OnRequestInfoListener {
                })
            }
        } catch (e: Exception) {
            GBLog.d(getTAG(), "launchReviewFlowIfReady failed: $e")
        }
    }

    private fun callLaunchReviewFlow(activity: Activity) {
        GBPlayReviewModuleManager.getBridgeImplementation().launchReviewFlowIfReady(activity)
        // The flag is cleared as soon as the bridge is called, whether or not a flow appears, so
        // later calls in this session do nothing.
        mIsEnabledForSession = false
        resetStartCount(activity)
    }

    private fun resetStartCount(activity: Activity) {
        try {
            val prefs = activity.getSharedPreferences(
                GBApplication.getSandboxDirPrefix() + CommonConstants.APP_START_SHARED_PREFERENCES,
                Context.MODE_PRIVATE
            )
            // Restarting from zero means the app must again reach popupInterval starts before the
            // prompt is enabled.
            prefs.edit().putInt("GB_START_COUNT", 0).apply()
        } catch (e: Exception) {
            GBLog.d(getTAG(), "resetStartCount failed: $e")
        }
    }

    interface OnRequestInfoListener

    private fun requestReviewInfo(onRequestInfoListener: OnRequestInfoListener? = null) {
        try {
            GBPlayReviewModuleManager.getBridgeImplementation()
                .requestReviewInfo(onRequestInfoListener)
            // The timestamp marks when the request call returned, not when the info arrived; if
            // the bridge throws, the old timestamp stays.
            mTimestamp = Calendar.getInstance().timeInMillis
            GBLog.d(
                getTAG(),
                "requestReviewInfo done, timestamp updated=$mTimestamp"
            )
        } catch (e: Exception) {
            GBLog.d(getTAG(), "requestReviewInfo failed: $e")
        }
    }

    private fun isCurrentRequestInfoValid(): Boolean {
        // Info is fresh for 30 × 60 × 1000 = 1,800,000 ms; while mTimestamp is still 0 the
        // difference is huge, so the check fails until a request has been made.
        return GBPlayReviewModuleManager.getBridgeImplementation().isReviewInfoAvailable() &&
                (Calendar.getInstance().timeInMillis - mTimestamp) < 30 * 60 * 1_000L
    }

}
