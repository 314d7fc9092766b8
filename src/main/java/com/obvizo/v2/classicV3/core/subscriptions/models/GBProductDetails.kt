package com.obvizo.v2.classicV3.core.subscriptions.models

/** A subscription as shown to the user: its price and billing period, and the free trial's period ("" without one) */
data class GBProductDetails(val productId: String, val price: String, val title: String, val description: String,
                            val currencyCode: String, val period: String, val freeTrial: String)
