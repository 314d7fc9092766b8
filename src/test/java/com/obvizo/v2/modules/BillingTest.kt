package com.obvizo.v2.modules

import android.os.Looper
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.obvizo.v2.classicV3.core.subscriptions.interfaces.OnSubscriptionPurchaseResultListener
import com.obvizo.v2.classicV3.core.subscriptions.models.GBProductDetails
import com.obvizo.v2.classicV3.core.subscriptions.models.GBPurchase
import com.obvizo.v2.classicV3.core.subscriptions.models.PurchaseState
import com.obvizo.v2.googleplaybilling.core.GBGooglePlaySubscriptionManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Subscriptions through Play Billing 8 (no store under Robolectric, so nothing is paid unless a test says so) */
@RunWith(RobolectricTestRunner::class)
class BillingTest {

    private val results = ArrayList<Any>()
    private val listener = object : OnSubscriptionPurchaseResultListener {
        override fun onSubscriptionPurchaseSuccess(purchaseList: List<GBPurchase>) { results.add(purchaseList) }
        override fun onSubscriptionPurchaseFailure() { results.add("failure") }
    }

    /** A purchase made paid (state 0) or pending (4) by this test alone */
    private fun purchase(state: Int, orderId: String? = "GPA.1") = Purchase("""{${orderId?.let { "\"orderId\": \"$it\"," } ?: ""}
        "packageName": "com.obvizo.v2", "productIds": ["premium_monthly", "other"], "purchaseState": $state,
        "purchaseToken": "token", "acknowledged": true}""", "signature")

    private fun productDetails(json: String) =
        ProductDetails::class.java.getDeclaredConstructor(String::class.java).apply { isAccessible = true }.newInstance(json)

    @Test
    fun withoutAStoreNothingIsPaidAndPurchasesMapToTheirStates() {
        val manager = GBGooglePlaySubscriptionManager
        manager.initBillingClient(RuntimeEnvironment.getApplication(), listener)
        shadowOf(Looper.getMainLooper()).idle()
        // The client never finishes its setup: no purchase is reported, none is stored
        assertEquals(emptyList<Purchase>(), manager.mPurchasesList.value)
        assertEquals(emptyList<Any>(), results)

        manager.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(), null)
        manager.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.USER_CANCELED).build(), arrayListOf())
        manager.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(),
            arrayListOf(purchase(0), purchase(4, orderId = null)))
        manager.handlePurchases(arrayListOf())
        assertEquals(listOf("failure", "failure", listOf(
            GBPurchase("com.obvizo.v2", "premium_monthly", "token", "GPA.1", true, PurchaseState.PURCHASED),
            GBPurchase("com.obvizo.v2", "premium_monthly", "token", "", true, PurchaseState.PENDING)), emptyList<GBPurchase>()), results)
    }

    @Test
    fun theDisplayListTakesTheFreeTrialAndTheLastPhase() {
        fun phase(period: String, micros: Long, price: String) = """{"billingPeriod": "$period", "priceAmountMicros": $micros,
            "formattedPrice": "$price", "priceCurrencyCode": "EUR", "recurrenceMode": 1, "billingCycleCount": 0}"""
        fun product(id: String, phases: String) = productDetails("""{"productId": "$id", "type": "subs", "title": "Premium",
            "name": "Premium", "description": "All articles", "subscriptionOfferDetails": [{"basePlanId": "monthly",
            "offerIdToken": "offer", "offerTags": [], "pricingPhases": [$phases]}]}""")
        GBGooglePlaySubscriptionManager.mProductDetailsList.value =
            arrayListOf(product("premium_monthly", phase("P1W", 0, "Free") + "," + phase("P1M", 4_990_000, "€4.99")), product("empty", ""))
        GBGooglePlaySubscriptionManager.updateGBSubscriptionList()
        assertEquals(listOf(GBProductDetails("premium_monthly", "€4.99", "Premium", "All articles", "EUR", "P1M", "P1W")),
            GBGooglePlaySubscriptionManager.mGbSubscriptionsLive.value)
    }
}
