// Stand-in for Play Billing (a billing service, not rebuilt): a product on sale and the queries for it.
package com.android.billingclient.api

/**
 * price is the formatted price, e.g. "199.00 RUB".
 */
class SkuDetails(val sku: String, val price: String, val priceCurrencyCode: String)

class SkuDetailsParams private constructor(val skusList: List<String>, val skuType: String) {

    class Builder internal constructor() {

        private var skusList: List<String> = emptyList()
        private var skuType: String = BillingClient.SkuType.INAPP

        fun setSkusList(skusList: List<String>): Builder = apply { this.skusList = skusList.toList() }

        fun setType(skuType: String): Builder = apply { this.skuType = skuType }

        fun build(): SkuDetailsParams = SkuDetailsParams(skusList, skuType)
    }

    companion object {
        fun newBuilder(): Builder = Builder()
    }
}

class SkuDetailsResult(val billingResult: BillingResult, val skuDetailsList: List<SkuDetails>?)
