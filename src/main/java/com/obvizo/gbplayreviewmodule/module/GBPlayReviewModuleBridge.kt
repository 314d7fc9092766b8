/*
 * Wraps Play's in-app review in two steps: requestReviewInfo asks Play for a review flow
 * asynchronously and caches the ReviewInfo it returns, and launchReviewFlowIfReady uses that info
 * to show the review over an activity. The cached info is the only state the two steps share, so a
 * request must succeed before each launch.
 */
package com.obvizo.gbplayreviewmodule.module

import android.app.Activity
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.TAG
import com.obvizo.v2.modules.playReview.ReviewActionManager
import com.obvizo.v2.modules.playReview.interfaces.IGBPlayReviewPopupManager

/** The in-app review module's bridge, over Play's in-app review */
class GBPlayReviewModuleBridge : IGBPlayReviewPopupManager {

    var mReviewManager: ReviewManager = ReviewManagerFactory.create(GBApplication.getAppContext())
    private var mReviewInfo: ReviewInfo? = null

    override fun isReviewInfoAvailable() = mReviewInfo != null

    override fun requestReviewInfo(onRequestInfoListener: ReviewActionManager.OnRequestInfoListener?) {
        // On failure the failure is only logged, and any info cached before is kept.
        mReviewManager.requestReviewFlow().addOnCompleteListener { task ->
            if (task.isSuccessful) mReviewInfo = task.result else GBLog.d(TAG, "requestReviewFlow failed: ${task.exception}")
        }
    }

    /** A review info serves one flow only */
    override fun launchReviewFlowIfReady(activity: Activity?) {
        val info = mReviewInfo ?: return
        if (activity == null) return
        // The info is cleared before launching, so later calls do nothing until a new request
        // succeeds.
        mReviewInfo = null
        mReviewManager.launchReviewFlow(activity, info)
    }
}
