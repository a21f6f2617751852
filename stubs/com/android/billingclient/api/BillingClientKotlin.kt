// Stand-in for Play Billing's coroutine extensions (a billing service, not rebuilt): the suspending forms of the client's queries.
package com.android.billingclient.api

suspend fun BillingClient.querySkuDetails(params: SkuDetailsParams): SkuDetailsResult =
    findSkuDetails(params.skusList)

suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams): BillingResult =
    acknowledgeToken(params.purchaseToken)
