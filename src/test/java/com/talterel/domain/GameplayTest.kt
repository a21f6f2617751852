/*
 * Plays through deck bookkeeping and the gameplay use case against the app's repository, after
 * noDecksBackend is called once for the class. loadDecks waits for the first deck list before each
 * test. played reads the classic deck's per-card played flags back from storage. waitFor polls a
 * condition every 20 ms for up to 5 s, because the use case works on other coroutines and the
 * asserts must wait for storage to catch up. The cases cover the reset once a whole deck is
 * played, the order in which a round deals cards, and the game counter behind the upsell.
 */
package com.talterel.domain

import com.talterel.domain.data_access.Repository
import com.talterel.domain.entities.Card
import com.talterel.domain.game.events.EndGameEvent
import com.talterel.domain.game.events.GameIncomingEvent
import com.talterel.domain.game.events.GameOutcomingEvent
import com.talterel.domain.game.gameplay.GameplayManager
import com.talterel.domain.game.gameplay.GameplayManagerImpl
import com.talterel.domain.game.use_case.GameplayGameUseCase
import com.talterel.incohearent.di.getRepository
import com.talterel.incohearent.noDecksBackend
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GameplayTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun noBackend() {
            noDecksBackend()
        }
    }

    private lateinit var repository: Repository

    @Before
    fun loadDecks() = runBlocking {
        // Waiting for the first emission puts the decks in storage before fetchDeckById is called.
        repository = getRepository()
        repository.getDecksFlow().first()
        Unit
    }

    private fun played(): Map<String, Boolean> = runBlocking {
        repository.fetchDeckById("classic")!!.cards.associate { it.id to it.hasBeenPlayedRecently }
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    @Test
    fun cardsStayPlayedUntilEveryCardOfTheDeckIsPlayed() = runBlocking {
        val cards = repository.fetchDeckById("classic")!!.cards
        // With all but the last card played, exactly those read back as played.
        cards.dropLast(1).forEach { repository.markCardAsPlayed("classic", it) }
        assertEquals(cards.dropLast(1).map { it.id }, played().filterValues { it }.keys.toList())

        // Playing the last card completes the deck, so every flag is cleared, the one just set
        // included.
        repository.markCardAsPlayed("classic", cards.last())
        assertTrue(played().values.none { it })
    }

    @Test
    fun roundDealsUnplayedCardsFirstMarksEachShownCardAndSendsEveryAnsweredCard() {
        val deckCards = runBlocking { repository.fetchDeckById("classic")!!.cards }
        // Four cards are played before the round, so the deal order can be checked against them.
        val playedBefore = deckCards.take(4).map { it.id }.toSet()
        runBlocking { deckCards.take(4).forEach { repository.markCardAsPlayed("classic", it) } }
        val deck = runBlocking { repository.fetchDeckById("classic")!! }

        val useCase = GameplayGameUseCase(GameplayManagerImpl(repository), repository)
        // Started UNDISPATCHED so collecting begins right away, before onUserDidBeginGame runs,
        // and the GameReady event is not missed.
        val ready = GlobalScope.async(Dispatchers.Default, CoroutineStart.UNDISPATCHED) {
            useCase.gameEventsFlow.filterIsInstance<GameOutcomingEvent.GameReady>().first()
        }
        useCase.onUserDidBeginGame(deck)
        val cards = runBlocking { withTimeout(5000) { ready.await().cards.toList() } }
        // With 12 cards dealt and 4 already played, the 8 unplayed cards come first and the 4
        // played ones last.
        assertEquals(12, cards.size)
        assertTrue(cards.take(8).none { it.id in playedBefore })
        assertEquals(playedBefore, cards.drop(8).map { it.id }.toSet())
        // The first card shown is marked played without any confirmation.
        waitFor { played()[cards[0].id] == true }

        // each card played shows the next one, marked played; the eighth fills the deck up, so all reset
        for (i in 1 until cards.size) {
            useCase.onUserDidConfirmCardPlayed()
            // At i == 7 the eighth unplayed card is marked, so all twelve are played and every
            // flag resets; from i == 8 on, each card shown is marked again.
            waitFor { if (i == 7) played().values.none { it } else played()[cards[i].id] == true }
        }
        // After the reset, only cards 8 to 11, shown after it, are still marked.
        assertEquals(cards.drop(8).map { it.id }.toSet(), played().filterValues { it }.keys)

        // the last card answered ends the round before the time is up, so it counts too
        useCase.onUserDidConfirmCardPlayed()
        val history = runBlocking { withTimeout(5000) { (useCase.endGameEventsFlow.first() as EndGameEvent.GameEnded).playedCardsHistory } }
        // The history lists every dealt card in order, the last one included.
        assertEquals(cards.map(Card::id), history.map { it.second.id })
    }

    @Test
    fun everyEndedGameCountsAndTheUpsellComesFromTheThirdGameUntilShown() {
        val card = runBlocking { repository.fetchDeckById("classic")!!.cards.first() }
        val events = ConflatedBroadcastChannel<GameOutcomingEvent>()
        // A stub manager: events are pushed by hand through the conflated channel, so the test
        // decides when each game ends.
        val useCase = GameplayGameUseCase(object : GameplayManager {
            override fun emit(incomingEvent: GameIncomingEvent) {}
            override val eventsFlow = events.asFlow()
        }, repository)
        fun endGame(kept: Int): Pair<Int, Boolean> {
            // each game ends with one more card shown than the last, so its result is told apart
            events.offer(GameOutcomingEvent.GameEnded(List(kept + 1) { 0L to card }))
            var event: EndGameEvent.GameEnded? = null
            waitFor {
                // Each poll waits at most 100 ms for an end event. The end flow may still hold an
                // earlier game's result, so the history size, one card fewer than sent here, picks
                // out this game.
                event = runBlocking { withTimeoutOrNull(100) { useCase.endGameEventsFlow.first() } } as EndGameEvent.GameEnded?
                event?.playedCardsHistory?.size == kept
            }
            return runBlocking { repository.getGamesCount() } to event!!.needToShowUpsell
        }
        // The counter goes 1, 2, 3, 4; games 1 and 2 show no upsell, and from game 3 each ended
        // game asks for it.
        assertEquals(listOf(1 to false, 2 to false, 3 to true, 4 to true), (1..4).map { endGame(it) })

        useCase.onUpsellShown()
        // onUpsellShown brings the counter back to 0, so the next game counts 1 and shows no
        // upsell.
        waitFor { runBlocking { repository.getGamesCount() } == 0 }
        assertEquals(1 to false, endGame(5))
    }
}
