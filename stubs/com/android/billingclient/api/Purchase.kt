// Stand-in for Play Billing (a billing service, not rebuilt): a purchase the user owns.
package com.android.billingclient.api

import java.util.UUID

class Purchase(
    val sku: String,
    val purchaseToken: String = UUID.randomUUID().toString(),
    val purchaseState: Int = Purchase.PurchaseState.PURCHASED
) {

    @Volatile
    var isAcknowledged = false
        internal set

    object PurchaseState {
        const val PURCHASED = 1
    }

    class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>?)
}
