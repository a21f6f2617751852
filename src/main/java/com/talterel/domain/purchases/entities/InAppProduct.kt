/*
 * Holds a product id with its price and currency code, all as strings.
 */
package com.talterel.domain.purchases.entities

data class InAppProduct(
    val id: String,
    val price: String,
    val currencyCode: String
)
