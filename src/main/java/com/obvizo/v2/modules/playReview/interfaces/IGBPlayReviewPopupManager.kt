/*
 * Contract the play-review bridge must meet: report whether review info is cached, launch the
 * review flow, and request fresh info with an optional listener.
 */
package com.obvizo.v2.modules.playReview.interfaces

import android.app.Activity
import com.obvizo.v2.modules.playReview.ReviewActionManager

interface IGBPlayReviewPopupManager {

    fun isReviewInfoAvailable(): Boolean

    fun launchReviewFlowIfReady(activity: Activity?)

    fun requestReviewInfo(onRequestInfoListener: ReviewActionManager.OnRequestInfoListener?)

}
