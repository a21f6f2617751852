// Stand-in for Play Billing (a billing service, not rebuilt): the listeners of the connection and of purchase flows.
package com.android.billingclient.api

interface BillingClientStateListener {

    fun onBillingSetupFinished(result: BillingResult)

    fun onBillingServiceDisconnected()
}

interface PurchasesUpdatedListener {

    fun onPurchasesUpdated(result: BillingResult?, purchases: List<Purchase>?)
}
