/*
 * Wraps the Play Billing client behind InAppPurchasesManager, connecting once at construction and
 * reporting purchase outcomes as events on a flow. requestAllProducts queries product details and
 * caches each SkuDetails by its SKU, and purchase reads that cache, so it must run first for a
 * given id. purchase records the chosen SKU as pending and opens the billing screen. The result
 * arrives in onPurchasesUpdated, which turns it into Purchased, UserCancelled or Failed events and
 * acknowledges new purchases. The pending SKU names the product in cancel and error events, and it
 * is cleared after each handled result or a disconnect.
 */
package com.talterel.domain.purchases.manager

import android.content.Context
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.querySkuDetails
import com.talterel.domain.lifecycle.LifecycleListener
import com.talterel.domain.purchases.entities.InAppProduct
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.launch

class BillingInAppPurchasesManager(
    appContext: Context,
    private val lifecycleListener: LifecycleListener
) : InAppPurchasesManager, PurchasesUpdatedListener, BillingClientStateListener, CoroutineScope {

    companion object {
        private val TAG = BillingInAppPurchasesManager::class.java.name

        /**
         * Billing codes not listed here fall back to BILLING_ERROR_DEFAULT in handleError; OK and
         * USER_CANCELED are routed elsewhere and never reach this lookup.
         */
        private val BILLING_ERROR_MAPPING = mapOf(
            BillingClient.BillingResponseCode.SERVICE_TIMEOUT to InAppPurchasesManager.ErrorType.SERVICE_TIMEOUT,
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED to InAppPurchasesManager.ErrorType.FEATURE_NOT_SUPPORTED,
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED to InAppPurchasesManager.ErrorType.SERVICE_DISCONNECTED,
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE to InAppPurchasesManager.ErrorType.SERVICE_UNAVAILABLE,
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE to InAppPurchasesManager.ErrorType.BILLING_UNAVAILABLE,
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE to InAppPurchasesManager.ErrorType.ITEM_UNAVAILABLE,
            BillingClient.BillingResponseCode.DEVELOPER_ERROR to InAppPurchasesManager.ErrorType.DEVELOPER_ERROR,
            BillingClient.BillingResponseCode.ERROR to InAppPurchasesManager.ErrorType.FATAL_ERROR,
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED to InAppPurchasesManager.ErrorType.ITEM_ALREADY_OWNED,
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED to InAppPurchasesManager.ErrorType.ITEM_NOT_OWNED
        )
        private val BILLING_ERROR_DEFAULT = InAppPurchasesManager.ErrorType.DEVELOPER_ERROR
    }

    /**
     * SupervisorJob keeps one failed launched coroutine from cancelling the others or the scope.
     */
    private val job = SupervisorJob()
    /**
     * Coroutines started from onPurchasesUpdated run on the Default pool, so
     * pendingBillingSkuDetails can be read and written from more than one thread.
     */
    override val coroutineContext = Dispatchers.Default + job

    /**
     * Because pending purchases are enabled, PENDING purchases can reach handlePurchase, which
     * skips them without emitting an event.
     */
    private val billingClient = BillingClient.newBuilder(appContext)
        .setListener(this)
        .setChildDirected(2)
        .setUnderAgeOfConsent(1)
        .enablePendingPurchases()
        .build()

    /**
     * Filled by requestAllProducts and read by purchase; later queries overwrite entries for the
     * same SKU, and nothing removes them.
     */
    private val skuDetailsMap = mutableMapOf<String, SkuDetails>()

    /**
     * Conflated: each send keeps only the latest event, so a slow collector can miss earlier ones,
     * and a new collector first receives the most recent event.
     */
    private val eventsChannel = ConflatedBroadcastChannel<InAppPurchasesManager.Event>()
    override val eventsFlow = eventsChannel.asFlow()

    /**
     * Set only by purchase so that cancel and error results, which carry no purchases, can still
     * name the product.
     */
    private var pendingBillingSkuDetails: SkuDetails? = null

    init {
        // The connection is started only here, and the setup result is only logged.
        billingClient.startConnection(this)
    }

    override suspend fun requestAllProducts(productIds: List<String>): Map<String, InAppProduct> {
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(productIds)
            .setType(BillingClient.SkuType.INAPP)
            .build()

        val result = billingClient.querySkuDetails(params)

        // A failed query is only logged; the map below is built from whatever list came back,
        // which is empty when the list is null.
        if (result.billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            Log.e(TAG, "Failed to get sku details : ${result.billingResult.debugMessage}")
        }

        val map = mutableMapOf<String, InAppProduct>()

        // For productIds ["a", "b"] where only "a" is known to the store, both the returned map
        // and the cache gain only "a".
        result.skuDetailsList.orEmpty().forEach { skuDetails ->
            val sku = skuDetails.sku
            val price = skuDetails.price
            val priceCurrencyCode = skuDetails.priceCurrencyCode
            map[sku] = InAppProduct(sku, price, priceCurrencyCode)

            skuDetailsMap[sku] = skuDetails
        }
        return map
    }

    override suspend fun requestPurchasedIds(): List<String> {
        val result = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
        // Unlike handlePurchase, no purchase-state filter is applied, so every listed purchase's
        // SKU is returned.
        return result.purchasesList.orEmpty().map { it.sku }
    }

    override suspend fun purchase(productId: String) {
        val skuDetails = skuDetailsMap[productId]
        val activity = lifecycleListener.currentActivity
        // Without cached details or a current activity, no flow starts and a Failed
        // DEVELOPER_ERROR event is sent instead.
        if (skuDetails != null && activity != null) {
            pendingBillingSkuDetails = skuDetails
            val params = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build()
            // The outcome of the flow comes back through onPurchasesUpdated, not through this
            // call.
            billingClient.launchBillingFlow(activity, params)
        } else {
            eventsChannel.send(
                InAppPurchasesManager.Event.Failed(
                    productId = productId,
                    errorType = InAppPurchasesManager.ErrorType.DEVELOPER_ERROR
                )
            )
        }
    }

    override fun onBillingServiceDisconnected() {
        Log.d(TAG, "onBillingServiceDisconnected")
        pendingBillingSkuDetails = null
    }

    override fun onBillingSetupFinished(result: BillingResult) {
        Log.d(TAG, "onBillingSetupFinished")
    }

    override fun onPurchasesUpdated(result: BillingResult?, purchases: List<Purchase>?) {
        launch {
            // A null result emits nothing and leaves the pending SKU set.
            result?.let {
                when (it.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        handlePurchase(purchases)
                    }
                    BillingClient.BillingResponseCode.USER_CANCELED -> {
                        handleUserCancelled()
                    }
                    else -> {
                        handleError(it)
                    }
                }
                // Cleared after every handled response code, so the next flow starts with no stale
                // SKU.
                pendingBillingSkuDetails = null
            }
        }
    }

    private suspend fun handleUserCancelled() {
        // With no pending SKU, such as after a disconnect, the cancellation is not reported.
        pendingBillingSkuDetails?.let {
            eventsChannel.send(InAppPurchasesManager.Event.UserCancelled(productId = it.sku))
        }
    }

    private suspend fun handleError(result: BillingResult) {
        // For example, SERVICE_TIMEOUT maps to SERVICE_TIMEOUT, while any unlisted code becomes
        // DEVELOPER_ERROR.
        val errorType = BILLING_ERROR_MAPPING[result.responseCode] ?: BILLING_ERROR_DEFAULT
        pendingBillingSkuDetails?.let {
            eventsChannel.send(InAppPurchasesManager.Event.Failed(productId = it.sku, errorType = errorType))
        }
    }

    private suspend fun handlePurchase(purchases: List<Purchase>?) {
        purchases ?: return
        for (purchase in purchases) {
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                // Purchased is emitted before acknowledgement is attempted, so it does not depend
                // on that call.
                eventsChannel.send(InAppPurchasesManager.Event.Purchased(productId = purchase.sku))

                if (!purchase.isAcknowledged) {
                    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()

                    // This suspending call finishes before the loop moves to the next purchase.
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams)
                }
            }
        }
    }
}
