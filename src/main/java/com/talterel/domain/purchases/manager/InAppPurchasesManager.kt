/*
 * Declares the in-app purchase operations: querying products, querying already purchased ids and
 * starting a purchase. It also exposes an event stream whose Event subclasses report outcomes per
 * product id. ErrorType attaches a user-facing message to each kind of failure.
 */
package com.talterel.domain.purchases.manager

import com.omega_r.libs.omegatypes.Text
import com.talterel.domain.R
import com.talterel.domain.purchases.entities.InAppProduct

import kotlinx.coroutines.flow.Flow

interface InAppPurchasesManager {

    val eventsFlow: Flow<Event>

    suspend fun requestAllProducts(productIds: List<String>): Map<String, InAppProduct>

    suspend fun requestPurchasedIds(): List<String>

    suspend fun purchase(productId: String)

    /**
     * Every outcome names its product; only Failed carries an ErrorType.
     */
    sealed class Event(val productId: String) {
        class Purchased(productId: String) : Event(productId)

        class UserCancelled(productId: String) : Event(productId)

        class Failed(productId: String, val errorType: ErrorType) : Event(productId)
    }

    /**
     * Several failures reuse the generic message, and seven of the ten entries append a space plus
     * TEXT_ERROR_USER_CALMING.
     */
    enum class ErrorType(val text: Text) {
        SERVICE_TIMEOUT(
            Text.from(R.string.error_iap_service_timeout)
                .plus(" ")
                .plus(TEXT_ERROR_USER_CALMING)
        ),
        FEATURE_NOT_SUPPORTED(Text.from(R.string.error_iap_feature_not_supported)),
        SERVICE_DISCONNECTED(
            Text.from(R.string.error_iap_generic).plus(" ").plus(TEXT_ERROR_USER_CALMING)
        ),
        SERVICE_UNAVAILABLE(
            Text.from(R.string.error_iap_service_unavailable).plus(" ").plus(TEXT_ERROR_USER_CALMING)
        ),
        BILLING_UNAVAILABLE(Text.from(R.string.error_iap_billing_unavailable)),
        ITEM_UNAVAILABLE(
            Text.from(R.string.error_iap_item_unavailable).plus(" ").plus(TEXT_ERROR_USER_CALMING)
        ),
        DEVELOPER_ERROR(
            Text.from(R.string.error_iap_generic).plus(" ").plus(TEXT_ERROR_USER_CALMING)
        ),
        FATAL_ERROR(
            Text.from(R.string.error_iap_generic).plus(" ").plus(TEXT_ERROR_USER_CALMING)
        ),
        ITEM_ALREADY_OWNED(Text.from(R.string.error_iap_already_owned)),
        ITEM_NOT_OWNED(
            Text.from(R.string.error_iap_generic).plus(" ").plus(TEXT_ERROR_USER_CALMING)
        )
    }
}

/**
 * Private to this file and shared by the ErrorType entries that end with the calming sentence.
 */
private val TEXT_ERROR_USER_CALMING = Text.from(R.string.error_iap_calm_down)
