/*
 * Describes a purchasable item through five read-only properties, with Mutable as an editable
 * implementation.
 */
package com.talterel.domain.entities

interface Product {
    val isPurchased: Boolean
    val storeId: String
    val inAppPrice: String
    val realPrice: String?
    val currencyCode: String

    /**
     * Copies each current value into a new Mutable, so later assignments to its vars leave this
     * Product unchanged.
     */
    fun toMutable() = Mutable(
        isPurchased = isPurchased,
        storeId = storeId,
        inAppPrice = inAppPrice,
        realPrice = realPrice,
        currencyCode = currencyCode
    )

    data class Mutable(
        override var isPurchased: Boolean,
        override var storeId: String,
        override var inAppPrice: String,
        override var realPrice: String?,
        override var currencyCode: String,
    ) : Product
}
