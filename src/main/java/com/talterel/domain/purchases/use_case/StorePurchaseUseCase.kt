/*
 * Implements the deck purchase flow on top of a store purchase manager, running on the Default
 * dispatcher. From construction, a coroutine collects the manager's events and keeps only those
 * whose product id matches the current deck's store id. It records a completed purchase in the
 * repository and forwards each outcome as a use-case event. start must run before
 * onUserDidStartPurchasing, since both read currentDeck. Declining cancels the shared job, which
 * stops event collection and any purchase coroutine still running.
 */
package com.talterel.domain.purchases.use_case

import com.talterel.domain.data_access.Repository
import com.talterel.domain.entities.Deck
import com.talterel.domain.purchases.manager.InAppPurchasesManager
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch

class StorePurchaseUseCase(
        internal val repository: Repository,
        internal val inAppPurchasesManager: InAppPurchasesManager
) : PurchaseUseCase, CoroutineScope {

    /**
     * Set only by start; reading it earlier throws, so the collector checks isInitialized first.
     */
    override lateinit var currentDeck: Deck

    private val job: CompletableJob = SupervisorJob()
    override val coroutineContext: CoroutineContext = Dispatchers.Default + job

    /**
     * Rendezvous channel: each send suspends the collector until eventsFlow is read, and
     * consumeAsFlow permits a single collection.
     */
    internal val eventsChannel = Channel<PurchaseUseCase.Event>()
    override val eventsFlow: Flow<PurchaseUseCase.Event> = eventsChannel.consumeAsFlow()

    init {
        launch {
            inAppPurchasesManager.eventsFlow.collect { event ->
                // Only events for the product of the current deck are relevant; one that arrives
                // before start() concerns no deck of this use case
                if (!::currentDeck.isInitialized || event.productId != currentDeck.product?.storeId) return@collect
                when (event) {
                    is InAppPurchasesManager.Event.Purchased -> {
                        // Persisted before Success is sent, so an observer receiving Success
                        // already finds the deck marked purchased.
                        repository.markDeckAsPurchased(currentDeck.id)
                        eventsChannel.send(PurchaseUseCase.Event.Success)
                    }
                    is InAppPurchasesManager.Event.UserCancelled -> eventsChannel.send(PurchaseUseCase.Event.Declined)
                    is InAppPurchasesManager.Event.Failed -> eventsChannel.send(PurchaseUseCase.Event.Failure(event.errorType.text))
                }
            }
        }
    }

    @Throws(IllegalStateException::class)
    override fun start(deck: Deck) {
        if (deck.product == null) throw IllegalStateException("it is not possible to start purchase flow without Product object")
        currentDeck = deck
    }

    override fun onUserDidStartPurchasing() {
        // A null product does nothing here; start already rejects such decks.
        currentDeck.product?.let {
            launch {
                inAppPurchasesManager.purchase(it.storeId)
            }
        }
    }

    override fun onUserDidDeclinePurchasing() {
        job.cancel()
    }
}
