// Stand-in for Play Billing (a billing service, not rebuilt): answers unpaid; it sells and owns only what test code puts in its companion.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap

/**
 * The service's answers reach the listeners on the main thread, as posts to its looper.
 *
 * Test hooks (the companion): [products] is what the store sells and [purchases] what the user
 * owns, both by sku and empty unless test code adds to them; a launched purchase flow ends
 * ITEM_UNAVAILABLE unless test code sets [paysPurchaseFlows]; [reset] empties the store.
 */
class BillingClient private constructor(private val purchasesUpdatedListener: PurchasesUpdatedListener?) {

    private val mainHandler = Handler(Looper.getMainLooper())

    fun startConnection(listener: BillingClientStateListener) {
        mainHandler.post { listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK)) }
    }

    fun queryPurchases(skuType: String): Purchase.PurchasesResult =
        Purchase.PurchasesResult(BillingResult(BillingResponseCode.OK), purchases.values.toList())

    /**
     * The flow's outcome goes to the PurchasesUpdatedListener; the result returned only says that
     * the flow was launched.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val sku = params.skuDetails.sku
        var paid: List<Purchase>? = null
        val result = when {
            sku !in products -> BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "Unknown product: $sku")
            sku in purchases -> BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED)
            paysPurchaseFlows -> {
                val purchase = Purchase(sku)
                purchases[sku] = purchase
                paid = listOf(purchase)
                BillingResult(BillingResponseCode.OK)
            }
            else -> BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "No payment is taken here")
        }
        mainHandler.post { purchasesUpdatedListener?.onPurchasesUpdated(result, paid) }
        return BillingResult(BillingResponseCode.OK)
    }

    internal fun findSkuDetails(skus: List<String>): SkuDetailsResult =
        SkuDetailsResult(BillingResult(BillingResponseCode.OK), skus.mapNotNull { products[it] })

    internal fun acknowledgeToken(purchaseToken: String): BillingResult {
        val purchase = purchases.values.firstOrNull { it.purchaseToken == purchaseToken }
            ?: return BillingResult(BillingResponseCode.ITEM_NOT_OWNED)
        purchase.isAcknowledged = true
        return BillingResult(BillingResponseCode.OK)
    }

    class Builder internal constructor() {

        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener): Builder = apply { this.listener = listener }

        /**
         * The stand-in shows no offers of its own, so the audience settings change nothing.
         */
        fun setChildDirected(childDirected: Int): Builder = this

        fun setUnderAgeOfConsent(underAgeOfConsent: Int): Builder = this

        /**
         * The stand-in never leaves a purchase pending.
         */
        fun enablePendingPurchases(): Builder = this

        fun build(): BillingClient = BillingClient(listener)
    }

    object BillingResponseCode {
        const val SERVICE_TIMEOUT = -3
        const val FEATURE_NOT_SUPPORTED = -2
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val SERVICE_UNAVAILABLE = 2
        const val BILLING_UNAVAILABLE = 3
        const val ITEM_UNAVAILABLE = 4
        const val DEVELOPER_ERROR = 5
        const val ERROR = 6
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
    }

    object SkuType {
        const val INAPP = "inapp"
    }

    companion object {

        /**
         * Test hook: the products the store sells, by sku.
         */
        val products: MutableMap<String, SkuDetails> = ConcurrentHashMap()

        /**
         * Test hook: the purchases the user owns, by sku.
         */
        val purchases: MutableMap<String, Purchase> = ConcurrentHashMap()

        /**
         * Test hook: when true, a purchase flow for a product on sale ends OK with a new
         * purchase, which the user then owns.
         */
        @Volatile
        var paysPurchaseFlows = false

        fun reset() {
            products.clear()
            purchases.clear()
            paysPurchaseFlows = false
        }

        fun newBuilder(context: Context): Builder = Builder()
    }
}
