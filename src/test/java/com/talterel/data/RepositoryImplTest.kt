/*
 * Builds the repository the way DataModule does, on a real local store and a remote source whose
 * deck list each test swaps through remoteDecks, with products and purchases preset on the billing
 * client. Each sync reads the first value of getDecksFlow. The asserts check how remote, stored
 * and store data merge: which decks survive and in what order, whose played flags win, and where
 * prices and ownership come from. tearDown resets the billing client's shared tables so one test's
 * products and purchases do not carry into the next.
 */
package com.talterel.data

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.talterel.data.remote.RemoteDataSource
import com.talterel.domain.entities.Deck
import com.talterel.domain.lifecycle.ActivitiesLifecycleListener
import com.talterel.domain.purchases.manager.BillingInAppPurchasesManager
import com.talterel.incohearent.di.modules.DataModule
import com.talterel.incohearent.testCard
import com.talterel.incohearent.testDeck
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class RepositoryImplTest {

    private val app = RuntimeEnvironment.getApplication()
    private val module = DataModule()
    private val local = module.provideLocalDataStore(app)
    /**
     * Read anew on every fetch, so a test can change what the backend answers, or make it throw,
     * between two syncs.
     */
    private var remoteDecks: () -> List<Deck> = { listOf() }
    private val remote = object : RemoteDataSource {
        override suspend fun fetchDecks() = remoteDecks()
    }
    private val repository = module.provideRepository(
        local, remote, module.provideQuickSource(app),
        BillingInAppPurchasesManager(app, ActivitiesLifecycleListener(app))
    )

    /**
     * Blocks until the flow's first emission, the merged list after one fetch.
     */
    private fun sync() = runBlocking { repository.getDecksFlow().first() }

    @After
    fun tearDown() = BillingClient.reset()

    @Test
    fun `remote decides the decks, played flags carry over, the store sets prices and purchases`() {
        BillingClient.products["sku_a"] = SkuDetails("sku_a", "99 RUB", "RUB")
        BillingClient.purchases["sku_c"] = Purchase("sku_c")
        runBlocking { local.overwriteDecks(listOf(testDeck("a", cards = listOf(testCard("1", true)), purchased = true), testDeck("b"))) }
        remoteDecks = { listOf(testDeck("a", "A new", listOf(testCard("1"), testCard("2"))), testDeck("c")) }
        val decks = sync()
        // The stored b is gone because the remote list leaves it out, and classic is put first
        // because neither list has it.
        assertEquals(listOf("classic", "a", "c"), decks.map { it.id })
        val a = decks[1]
        assertEquals("A new", a.name)
        // Card 1 was played in the stored copy and keeps that flag although the remote copy comes
        // unplayed; card 2 is new, so it is unplayed.
        assertEquals(mapOf("1" to true, "2" to false), a.cards.associate { it.id to it.hasBeenPlayedRecently })
        assertEquals("99 RUB" to "RUB", a.product!!.realPrice to a.product!!.currencyCode)
        // The store's purchase list decides ownership over the stored flag.
        assertEquals(listOf(false, true), decks.drop(1).map { it.product!!.isPurchased })
        // A card that the backend drops leaves the stored deck; the kept one stays played.
        remoteDecks = { listOf(testDeck("a", cards = listOf(testCard("1")))) }
        assertEquals(mapOf("1" to true), sync()[1].cards.associate { it.id to it.hasBeenPlayedRecently })
    }

    @Test
    fun `an empty or failed fetch keeps the stored decks, the classic deck goes first only when missing`() {
        runBlocking { local.overwriteDecks(listOf(testDeck("a"), testDeck("b"))) }
        remoteDecks = { throw IOException("backend down") }
        // A throwing fetch leaves the stored a and b as they are, and classic is still added ahead
        // of them.
        assertEquals(listOf("classic", "a", "b"), sync().map { it.id })
        remoteDecks = { listOf() }
        assertEquals(listOf("classic", "a", "b"), sync().map { it.id })
        remoteDecks = { listOf(testDeck("a"), testDeck("classic"), testDeck("c")) }
        // When the remote list carries classic itself, its own position is kept, second here, and
        // nothing is added in front.
        assertEquals(listOf("a", "classic", "c"), sync().map { it.id })
    }
}
