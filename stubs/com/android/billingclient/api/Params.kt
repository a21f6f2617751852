// Stand-in for Play Billing (a billing service, not rebuilt): what a purchase flow and an acknowledgement are asked with.
package com.android.billingclient.api

class BillingFlowParams private constructor(val skuDetails: SkuDetails) {

    class Builder internal constructor() {

        private var skuDetails: SkuDetails? = null

        fun setSkuDetails(skuDetails: SkuDetails): Builder = apply { this.skuDetails = skuDetails }

        fun build(): BillingFlowParams =
            BillingFlowParams(requireNotNull(skuDetails) { "SkuDetails must be set" })
    }

    companion object {
        fun newBuilder(): Builder = Builder()
    }
}

class AcknowledgePurchaseParams private constructor(val purchaseToken: String) {

    class Builder internal constructor() {

        private var purchaseToken: String? = null

        fun setPurchaseToken(purchaseToken: String): Builder = apply { this.purchaseToken = purchaseToken }

        fun build(): AcknowledgePurchaseParams =
            AcknowledgePurchaseParams(requireNotNull(purchaseToken) { "Purchase token must be set" })
    }

    companion object {
        fun newBuilder(): Builder = Builder()
    }
}
