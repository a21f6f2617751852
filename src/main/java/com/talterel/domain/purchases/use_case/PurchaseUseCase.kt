/*
 * Declares a purchase flow for one deck: start it with a deck, report the user's choice, then
 * observe Success, Declined or Failure outcomes on eventsFlow.
 */
package com.talterel.domain.purchases.use_case

import com.omega_r.libs.omegatypes.Text
import com.talterel.domain.BaseUseCase
import com.talterel.domain.entities.Deck
import kotlinx.coroutines.flow.Flow

interface PurchaseUseCase : BaseUseCase {

    val eventsFlow: Flow<Event>
    val currentDeck: Deck

    @Throws(IllegalStateException::class)
    fun start(deck: Deck)
    fun onUserDidStartPurchasing()
    fun onUserDidDeclinePurchasing()

    sealed class Event {
        object Success : Event()
        object Declined : Event()
        data class Failure(val text: Text) : Event()
    }
}
