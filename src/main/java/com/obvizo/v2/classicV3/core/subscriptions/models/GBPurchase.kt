package com.obvizo.v2.classicV3.core.subscriptions.models

/** A subscription purchase as the store reports it */
data class GBPurchase(val packageName: String, val productId: String, val purchaseToken: String, val orderId: String,
                      val isAcknowledged: Boolean, val purchaseState: PurchaseState)
