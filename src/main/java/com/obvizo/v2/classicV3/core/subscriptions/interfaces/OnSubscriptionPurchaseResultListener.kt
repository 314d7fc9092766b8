package com.obvizo.v2.classicV3.core.subscriptions.interfaces

import com.obvizo.v2.classicV3.core.subscriptions.models.GBPurchase

/** The outcome of a subscription purchase or of restoring the owned ones */
interface OnSubscriptionPurchaseResultListener {
    /** The purchases the store reports, possibly none */
    fun onSubscriptionPurchaseSuccess(purchaseList: List<GBPurchase>)

    fun onSubscriptionPurchaseFailure()
}
