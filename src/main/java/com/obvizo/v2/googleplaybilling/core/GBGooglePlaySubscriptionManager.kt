/*
 * Wraps one Google Play Billing client that loads subscription products and reports purchases to a
 * single listener. initBillingClient must be called first: it builds the client with this object
 * as its purchase listener and starts the connection. When setup succeeds, onBillingSetupFinished
 * queries existing subscription purchases and, if the app info store lists products, requests
 * their Play details. Detail responses are written to mProductDetailsList on the main thread, and
 * updateGBSubscriptionList turns them into mGbSubscriptionsLive. Purchases, whether queried or
 * from a new flow, become GBPurchase objects for the listener in handlePurchases, and
 * launchSubscriptionFlow needs details that are already loaded.
 */
package com.obvizo.v2.googleplaybilling.core

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsResult
import com.android.billingclient.api.QueryPurchasesParams
import com.obvizo.v2.classicV3.core.subscriptions.interfaces.OnSubscriptionPurchaseResultListener
import com.obvizo.v2.classicV3.core.subscriptions.models.GBProductDetails
import com.obvizo.v2.classicV3.core.subscriptions.models.GBPurchase
import com.obvizo.v2.classicV3.core.subscriptions.models.PurchaseState
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.core.data.models.GBAppInfoProduct
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * As a Kotlin object, one instance serves the whole process, so every caller shares the client,
 * the listener and the LiveData lists; a second initBillingClient call replaces both the client
 * and the listener.
 */
object GBGooglePlaySubscriptionManager : BillingClientStateListener, ProductDetailsResponseListener,
    PurchasesUpdatedListener, PurchasesResponseListener {

    val TAG: String = GBGooglePlaySubscriptionManager::class.java.simpleName

    /**
     * Null until initBillingClient runs; every use goes through a null-safe call or
     * isBillingClientReady, so calls made earlier do nothing.
     */
    var mBillingClient: BillingClient? = null
    /**
     * Only one listener is kept; it receives both the converted purchase list and every
     * purchase-flow failure.
     */
    private var mPurchaseResultListener: OnSubscriptionPurchaseResultListener? = null

    //Product Details
    var mProductDetailsList = MutableLiveData<ArrayList<ProductDetails>>()

    //Purchases
    var mPurchasesList = MutableLiveData<ArrayList<Purchase>>()

    //GB Products
    val mGbSubscriptionsLive = MutableLiveData<ArrayList<GBProductDetails>>()

    /**
     * postValue only schedules the value on the main thread, so right after init the lists can
     * still read null; later readers check value for null for this reason.
     */
    init {
        mProductDetailsList.postValue(arrayListOf())
        mPurchasesList.postValue(arrayListOf())
    }

    /**
     *   BillingClient Init
     */
    fun initBillingClient(context: Context, listener: OnSubscriptionPurchaseResultListener?) {
        GBLog.d(TAG, "initBillingClient")

        // New purchases from the client arrive in onPurchasesUpdated on this object. Pending
        // purchases are enabled for one-time products, and automatic reconnection is turned on
        // here; onBillingServiceDisconnected only logs.
        mBillingClient = BillingClient.newBuilder(context).setListener(this)
            .enablePendingPurchases(
                PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
            )
            .enableAutoServiceReconnection().build()

        mPurchaseResultListener = listener

        // The check runs against the client just built, which has not connected yet, so
        // startConnection runs and onBillingSetupFinished reports the outcome.
        if (!isBillingClientReady()) {
            mBillingClient?.startConnection(this)
        }
    }

    /**
     *   BillingClientStateListener
     */
    override fun onBillingServiceDisconnected() {
        GBLog.d(TAG, "onBillingServiceDisconnected")
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        GBLog.d(TAG, "onBillingSetupFinished")
        // On any non-OK setup result nothing is queried, and the LiveData lists keep their
        // previous contents.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            queryPurchases()
            // The product catalogue comes from the app info store; if the state, app info or
            // products map is null or empty, no details query is made and mGbSubscriptionsLive is
            // not refreshed.
            ClassicAppInfoStoreManagement.selectorStore.stateData?.appInfo?.products?.values?.let { gbProducts ->
                if (gbProducts.isNotEmpty()) {
                    // queryProductDetails is suspending, so it runs in a fresh IO scope that is
                    // not tied to any lifecycle and is never cancelled here.
                    CoroutineScope(Dispatchers.IO).launch {
                        queryProductDetails(ArrayList(gbProducts))
                    }
                }
            }
        }
    }

    /**
     * BillingClient Query Product Details
     */
    suspend fun queryProductDetails(subscriptionsProducts: ArrayList<GBAppInfoProduct>) {
        GBLog.d(TAG, "queryProductDetails")

        val productList = ArrayList<QueryProductDetailsParams.Product>()
        // Products whose store id is null or empty are skipped; for example, three products where
        // one has an empty id give a two-item request. Every id is requested as a SUBS product.
        for (product in subscriptionsProducts) {
            if (product.productStoreId?.isNotEmpty() == true)
                productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(product.productStoreId!!)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
                )
        }
        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder().setProductList(productList).build()


        // The feature check gates the request. Only an OK response calls queryProductDetailsAsync;
        // any other response, or a null client, returns silently, so onProductDetailsResponse is
        // never called and no LiveData changes.
        withContext(Dispatchers.IO) {
            val result = mBillingClient?.isFeatureSupported("fff")
            if (result?.responseCode == BillingClient.BillingResponseCode.OK) {
                mBillingClient?.queryProductDetailsAsync(
                    queryProductDetailsParams, this@GBGooglePlaySubscriptionManager
                )
            }
        }
    }

    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        queryProductDetailsResult: QueryProductDetailsResult
    ) {
        // The callback switches to the main thread so LiveData can be set synchronously through
        // value, and so updateGBSubscriptionList reads the list that was just written.
        CoroutineScope(Dispatchers.Main).launch {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                mProductDetailsList.value = ArrayList(queryProductDetailsResult.productDetailsList)
                GBLog.d(
                    TAG,
                    "onProductDetailsResponse: received ${mProductDetailsList.value!!.size} product details"
                )
            } else {
                GBLog.d(TAG, "onProductDetailsResponse: subscriptions not found")
                // A failed query clears the details, so updateGBSubscriptionList then publishes an
                // empty list and launchSubscriptionFlow finds no product.
                mProductDetailsList.value = arrayListOf()
            }
            updateGBSubscriptionList()
        }
    }

    /**
     *   PurchasesUpdatedListener
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // The null check comes before the response code, so an OK result without purchases is
        // still reported as a failure. User cancellation and every other error code also end in
        // onSubscriptionPurchaseFailure, and no reason is passed on.
        if (purchases == null) {
            // No purchases
            mPurchaseResultListener?.onSubscriptionPurchaseFailure()
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // handlePurchases reports these purchases as a success whatever their individual
            // states, pending ones included; nothing is acknowledged here.
            handlePurchases(purchases)
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            mPurchaseResultListener?.onSubscriptionPurchaseFailure()
        } else {
            mPurchaseResultListener?.onSubscriptionPurchaseFailure()
        }
    }

    /**
     *   PurchasesResponseListener
     */
    fun queryPurchases() {
        // Returns silently when the client is missing or not connected, so no callback follows.
        if (!isBillingClientReady()) return

        GBLog.d(TAG, "queryPurchases")
        CoroutineScope(Dispatchers.IO).launch {
            mBillingClient?.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS)
                    .build(), this@GBGooglePlaySubscriptionManager
            )
        }
    }

    /**
     * The billing result code is not checked; the received list, even an empty one, replaces
     * mPurchasesList and is passed to the listener as a success.
     */
    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchaseList: MutableList<Purchase>) {
        CoroutineScope(Dispatchers.Main).launch {
            mPurchasesList.value = ArrayList(purchaseList)
            handlePurchases(purchaseList)
        }
    }

    /**
     * Handle Purchases
     */
    fun handlePurchases(purchasesList: MutableList<Purchase>?) {
        // A null list produces no callback, while an empty list still calls
        // onSubscriptionPurchaseSuccess with an empty list.
        purchasesList?.let { purchases ->
            val purchaseList = ArrayList<GBPurchase>()
            for (purchase in purchases) {

                // Play purchase states are mapped onto the app's PurchaseState; UNSPECIFIED_STATE
                // and any other value both become UNKNOWN.
                val purchaseState = when (purchase.purchaseState) {
                    Purchase.PurchaseState.PURCHASED -> {
                        PurchaseState.PURCHASED
                    }

                    Purchase.PurchaseState.PENDING -> {
                        PurchaseState.PENDING
                    }

                    Purchase.PurchaseState.UNSPECIFIED_STATE -> {
                        PurchaseState.UNKNOWN
                    }

                    else -> {
                        PurchaseState.UNKNOWN
                    }
                }

                // Only the first product id of each purchase is kept, and a null orderId becomes
                // an empty string; for example, a purchase covering products [a, b] is reported as
                // product a.
                purchaseList.add(
                    GBPurchase(
                        purchase.packageName,
                        purchase.products[0],
                        purchase.purchaseToken,
                        purchase.orderId ?: "",
                        purchase.isAcknowledged,
                        purchaseState
                    )
                )
            }
            mPurchaseResultListener?.onSubscriptionPurchaseSuccess(purchaseList)
        }
    }

    /**
     *   Launch Billing Manager
     */
    fun launchSubscriptionFlow(context: Activity, productId: String) {
        // Nothing happens when details are not loaded, the client is not ready, no product matches
        // productId, or the matching product has no offer details; the caller gets no callback in
        // those cases.
        if (mProductDetailsList.value != null && isBillingClientReady()) {
            // search details corresponding to productId
            for (productDetails in mProductDetailsList.value!!) {
                // The matching product's first offer supplies the token for the flow; the outcome
                // arrives later in onPurchasesUpdated.
                if (productDetails.productId == productId) {
                    // Prepare Flow
                    productDetails.subscriptionOfferDetails?.get(0)?.offerToken?.let { offerToken ->
                        val productDetailsParamsList = listOf(
                            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails)
                                .setOfferToken(offerToken).build()
                        )
                        val billingFlowParams = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(productDetailsParamsList)
                                .build()
                        mBillingClient?.launchBillingFlow(context, billingFlowParams)
                        // Returning after the first launch means at most one billing flow starts
                        // per call.
                        return
                    }
                }
            }
        }
    }

    /**
     * Check if BillingClient is ready
     */
    private fun isBillingClientReady(): Boolean {
        // Equivalent to mBillingClient?.isReady == true: false for a missing client, otherwise the
        // client's own connection state.
        if (mBillingClient == null) return false
        if (mBillingClient!!.isReady) return true
        return false
    }

    /**
     * Builds one display entry per product from its first offer only, and skips products that have
     * no offers or no pricing phases.
     */
    fun updateGBSubscriptionList() {
        val gbSubscriptionsList = ArrayList<GBProductDetails>()
        if (mProductDetailsList.value != null) {
            for (product in mProductDetailsList.value!!) {
                product.subscriptionOfferDetails?.let { subscriptionOfferDetailsList ->
                    if (subscriptionOfferDetailsList.isNotEmpty()) {
                        // Display formatted price of last pricing phase
                        val subscriptionOfferDetails =
                            subscriptionOfferDetailsList[0] // The first offer
                        val pricingPhaseList =
                            subscriptionOfferDetails.pricingPhases.pricingPhaseList
                        if (pricingPhaseList.isNotEmpty()) {
                            val firstPhase = pricingPhaseList[0]
                            // With phases [P1W at 0 micros, P1M at 4.99], the shown price and
                            // period come from the last phase (4.99, P1M), and freeTrial becomes
                            // P1W. With a single paid phase, first and last are the same phase and
                            // freeTrial stays empty.
                            val lastPhase = pricingPhaseList[pricingPhaseList.size - 1]
                            var freeTrial = ""
                            if (firstPhase.priceAmountMicros == 0L) {
                                freeTrial = firstPhase.billingPeriod
                            }

                            gbSubscriptionsList.add(
                                GBProductDetails(
                                    product.productId,
                                    lastPhase.formattedPrice,
                                    product.title,
                                    product.description,
                                    firstPhase.priceCurrencyCode,
                                    lastPhase.billingPeriod,
                                    freeTrial
                                )
                            )
                        }
                    }
                }
            }
        }
        // Set synchronously through value, so this must run on the main thread, as it does when
        // called from onProductDetailsResponse.
        mGbSubscriptionsLive.value = gbSubscriptionsList
    }

    /**
     * Clears the three lists through postValue, so it can be called from any thread; the client
     * and listener are kept, and the cleared values appear only once the main thread applies them.
     */
    fun reset() {
        mProductDetailsList.postValue(arrayListOf())
        mGbSubscriptionsLive.postValue(arrayListOf())
        mPurchasesList.postValue(arrayListOf())
    }
}
