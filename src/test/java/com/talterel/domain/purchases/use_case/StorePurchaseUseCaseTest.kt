/*
 * Tests how StorePurchaseUseCase turns store events into PurchaseUseCase events for the one deck
 * it was started with, and when it records that deck as owned. Each test starts the decks backend
 * in setUp and stops it in tearDown. Before building the use case, each test waits for the
 * repository's first decks list. The first test feeds events by hand through a channel, so it
 * knows which event produced each answer. The second uses the real billing manager, and makes sure
 * its stale event is handled before start.
 */
package com.talterel.domain.purchases.use_case

import com.sun.net.httpserver.HttpServer
import com.talterel.domain.lifecycle.ActivitiesLifecycleListener
import com.talterel.domain.purchases.entities.InAppProduct
import com.talterel.domain.purchases.manager.BillingInAppPurchasesManager
import com.talterel.domain.purchases.manager.InAppPurchasesManager
import com.talterel.domain.purchases.manager.InAppPurchasesManager.ErrorType
import com.talterel.incohearent.di.getRepository
import com.talterel.incohearent.serveDecksBackend
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StorePurchaseUseCaseTest {

    /**
     * Set in setUp and stopped in tearDown with no grace period, so each test gets its own
     * backend.
     */
    private lateinit var server: HttpServer

    /** The store's events, handed over one at a time, as the use case takes them. */
    private class StoreEvents : InAppPurchasesManager {
        /**
         * A default Channel has no buffer, so each send suspends until the use case's collector
         * takes the event; a send returning means the event was delivered.
         */
        val events = Channel<InAppPurchasesManager.Event>()
        /**
         * consumeAsFlow allows a single collection; collecting a second time throws.
         */
        override val eventsFlow = events.consumeAsFlow()
        override suspend fun requestAllProducts(productIds: List<String>) = emptyMap<String, InAppProduct>()
        override suspend fun requestPurchasedIds() = emptyList<String>()
        override suspend fun purchase(productId: String) {}
    }

    @Before
    fun setUp() {
        server = serveDecksBackend()
    }

    @After
    fun tearDown() {
        server.stop(0)
    }

    @Test
    fun answersOnlyItsDeckAndStoresThePurchaseBeforeSuccess() = runBlocking {
        val repository = getRepository()
        // Waits for the first decks list, so the fetches below find the "classic" and "movies"
        // decks.
        repository.getDecksFlow().first()
        val store = StoreEvents()
        val useCase = StorePurchaseUseCase(repository, store)

        val classic = repository.fetchDeckById("classic")!!
        // The test requires start to reject the classic deck with IllegalStateException.
        assertThrows(IllegalStateException::class.java) { useCase.start(classic) }
        useCase.start(repository.fetchDeckById("movies")!!)
        // Each answer with whether the deck was stored as bought when the answer came.
        val answers = Channel<Pair<PurchaseUseCase.Event, Boolean>>(Channel.UNLIMITED)
        // Collects on Default so the runBlocking thread stays free to send; ownership is read
        // while the answer is being handled, which shows whether the purchase was stored before
        // Success was emitted.
        val collector = launch(Dispatchers.Default) {
            useCase.eventsFlow.collect { answers.send(it to repository.fetchDeckById("movies")!!.isOwned()) }
        }

        // A purchase for another deck must give no answer, so the first answer received must be
        // the cancel's Declined.
        store.events.send(InAppPurchasesManager.Event.Purchased("deck_songs"))
        store.events.send(InAppPurchasesManager.Event.UserCancelled("deck_movies"))
        assertEquals(PurchaseUseCase.Event.Declined to false, withTimeout(5_000) { answers.receive() })

        store.events.send(InAppPurchasesManager.Event.Failed("deck_movies", ErrorType.BILLING_UNAVAILABLE))
        // Failure carries the error type's text, and the deck is still not owned.
        assertEquals(PurchaseUseCase.Event.Failure(ErrorType.BILLING_UNAVAILABLE.text) to false, withTimeout(5_000) { answers.receive() })

        store.events.send(InAppPurchasesManager.Event.Purchased("deck_movies"))
        // Paired with true: the movies deck was already stored as owned when Success arrived.
        assertEquals(PurchaseUseCase.Event.Success to true, withTimeout(5_000) { answers.receive() })
        // The earlier "deck_songs" purchase was ignored rather than stored.
        assertEquals(false, repository.fetchDeckById("songs")!!.isOwned())
        // The collector never ends by itself, so without this runBlocking would wait forever.
        collector.cancel()
    }

    @Test
    fun anEventBeforeStartConcernsNoDeckAndBuyStillAnswers() = runBlocking {
        val repository = getRepository()
        repository.getDecksFlow().first()
        val app = RuntimeEnvironment.getApplication()
        // The real manager runs against the Robolectric application and its activity lifecycle
        // listener.
        val manager = BillingInAppPurchasesManager(app, ActivitiesLifecycleListener(app))
        // A failed Buy on another deck stays the manager's latest event for every new collector.
        manager.purchase("deck_space")
        // Completed once the first event the use case collects has passed through emit.
        val handled = CompletableDeferred<Unit>()
        // Delegation forwards every other member to the manager; only eventsFlow is replaced.
        val useCase = StorePurchaseUseCase(repository, object : InAppPurchasesManager by manager {
            // The finally block completes handled even if emit throws or the collection is
            // cancelled.
            override val eventsFlow = manager.eventsFlow.transform { try { emit(it) } finally { handled.complete(Unit) } }
        })
        // Start comes only after this, so the stale "deck_space" event is handled while no deck is
        // set.
        withTimeout(5_000) { handled.await() }

        useCase.start(repository.fetchDeckById("movies")!!)
        useCase.onUserDidStartPurchasing()
        // Even after that earlier event, the use case's first answer is a Failure with the
        // DEVELOPER_ERROR text.
        assertEquals(PurchaseUseCase.Event.Failure(ErrorType.DEVELOPER_ERROR.text), withTimeout(5_000) { useCase.eventsFlow.first() })
    }
}
