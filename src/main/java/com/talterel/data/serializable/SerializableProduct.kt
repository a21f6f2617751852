/*
 * Stores a Product's purchase flag and currency code as nullable fields and exposes them through
 * non-null properties. Reads default to false and USD while the stored value is null. Writes go
 * straight to the nullable field, so once a value has been set it is no longer defaulted.
 */
package com.talterel.data.serializable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.talterel.domain.entities.Product

@JsonClass(generateAdapter = true)
class SerializableProduct(
    var isPurchasedSerialized: Boolean?,
    var currencyCodeSerialized: String?,
    @Json(name = "playStoreId")
    override val storeId: String,
    @Json(name = "inAppPrice")
    override val inAppPrice: String,
    override var realPrice: String?
) : Product {
    constructor(product: Product) : this(
        isPurchasedSerialized = product.isPurchased,
        currencyCodeSerialized = product.currencyCode,
        storeId = product.storeId,
        inAppPrice = product.inAppPrice,
        realPrice = product.realPrice
    )

    override var isPurchased: Boolean
        get() = isPurchasedSerialized ?: false
        set(value) {
            isPurchasedSerialized = value
        }

    override var currencyCode: String
        get() = currencyCodeSerialized ?: DEFAULT_CURRENCY
        set(value) {
            currencyCodeSerialized = value
        }

    companion object {
        private const val DEFAULT_CURRENCY = "USD"
    }
}
