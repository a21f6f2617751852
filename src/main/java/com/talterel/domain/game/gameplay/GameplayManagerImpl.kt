/*
 * Runs a timed card game on a background coroutine scope: callers push incoming events through
 * emit, one consumer coroutine dispatches them in order, and results leave through a
 * broadcast-backed flow. Starting a game shuffles the deck, putting recently played cards last,
 * and records the first card as played. Starting a round launches a per-second timer. Each
 * CardPlayed drops the current card until the list empties or the timer ends, and either way the
 * game ends. GameStarted must come first, because cards and deckId are lateinit and are read by
 * the later handlers.
 */
package com.talterel.domain.game.gameplay

import android.os.SystemClock

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.talterel.domain.BuildConfig
import com.talterel.domain.data_access.Repository
import com.talterel.domain.entities.Card
import com.talterel.domain.entities.Deck
import com.talterel.domain.game.events.GameIncomingEvent
import com.talterel.domain.game.events.GameOutcomingEvent
import com.talterel.domain.utils.launchWithSecondsTimer

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class GameplayManagerImpl(private val repository: Repository) : GameplayManager, CoroutineScope, LifecycleObserver {

    /**
     * Each entry pairs the milliseconds since the round started with the card that became current
     * then, or 0 while roundStartTimestamp is still 0.
     */
    private val cardsHistory: MutableList<Pair<Long, Card>> = mutableListOf()
    /**
     * As a SupervisorJob, a failing child coroutine does not cancel the event listener or its
     * sibling coroutines.
     */
    private val job: CompletableJob = SupervisorJob()
    private var roundStartTimestamp: Long = 0
    private lateinit var deckId: String
    /**
     * Capacity 1: offer can fail and drop an event when a subscriber's buffer is full, and events
     * sent while no one collects are lost.
     */
    private val outcomingEventsChannel: BroadcastChannel<GameOutcomingEvent> = BroadcastChannel(1)

    private lateinit var cards: MutableList<Card>
    private var timerChannel: ReceiveChannel<Unit>? = null
    private val cardPlayedMutex = Mutex()

    override val coroutineContext: CoroutineContext = Dispatchers.Default + job

    // exposed to outside
    override val eventsFlow: Flow<GameOutcomingEvent> = outcomingEventsChannel.asFlow()
    /**
     * Paired with offer in emit, an event arriving before the consumer has taken the previous one
     * is dropped rather than queued.
     */
    private val incomingEventsChannel: Channel<GameIncomingEvent> = Channel(1)

    init {
        // init channels listener
        launch {
            incomingEventsChannel.consumeEach {
                when (it) {
                    is GameIncomingEvent.GameStarted -> onGameStarted(it.deck)
                    is GameIncomingEvent.RoundStarted -> onRoundStarted()
                    is GameIncomingEvent.GameClosed -> onGameClosed()
                    is GameIncomingEvent.CardPlayed -> onCardPlayed()
                }
            }
        }

        // lifecycle listener
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onApplicationProcessStopped() {
        // Stops any running round timer before the cancel event goes out.
        timerChannel?.cancel()
        launch {
            outcomingEventsChannel.send(GameOutcomingEvent.GameCancel)
        }
    }

    override fun emit(incomingEvent: GameIncomingEvent) {
        if (!incomingEventsChannel.isClosedForSend) {
            incomingEventsChannel.offer(incomingEvent)
        }
    }

    private suspend fun onGameStarted(deck: Deck) {
        deckId = deck.id
        cards = shuffleCards(deck.cards).toMutableList()
        markFirstCardAsPlayed()
        outcomingEventsChannel.offer(GameOutcomingEvent.GameReady(cards))
    }

    private suspend fun markFirstCardAsPlayed() {
        if (cards.isNotEmpty()) {
            val card = cards.first()
            // For example, a card that becomes current 12,500 ms after RoundStarted is stored as
            // 12500 to card.
            cardsHistory.add(if (roundStartTimestamp == 0L) 0L to card else SystemClock.elapsedRealtime() - roundStartTimestamp to card)
            repository.markCardAsPlayed(deckId, card)
        }
    }

    // cards not played recently come first, each group shuffled on its own
    private suspend fun shuffleCards(cards: List<Card>): List<Card>  = withContext(coroutineContext) {
        val notPlayed = cards.filter { !it.hasBeenPlayedRecently }
        val played = cards.filter { it.hasBeenPlayedRecently }
        notPlayed.shuffled() + played.shuffled()
    }

    private fun onRoundStarted() {
        roundStartTimestamp = SystemClock.elapsedRealtime()
        // Kept so that a finished deck or a process stop can cancel this timer.
        timerChannel = launchWithSecondsTimer(
            durationSeconds = BuildConfig.DURATION_GAME_ROUND_SEC,
            onTick = { outcomingEventsChannel.offer(GameOutcomingEvent.TimerTick(it)) },
            onEnd = { onGameEnded() })
    }

    private fun onCardPlayed() {
        launch {
            // This runs in its own coroutine, outside the consumer loop, so the list may already
            // be empty here; the lock keeps two quick confirms from changing the lists at once.
            cardPlayedMutex.withLock {
                if (cards.isEmpty()) return@launch
                // The first card is always the one on screen; removing it makes the next card
                // current, and that card is then recorded in the history.
                cards.removeAt(0)
                if (cards.isEmpty()) {
                    timerChannel?.cancel()
                    onGameEnded(lastCardAnswered = true)
                } else {
                    markFirstCardAsPlayed()
                }
            }
        }
    }

    private suspend fun onGameEnded(lastCardAnswered: Boolean = false) {
        // Uses send instead of offer, so these final events wait for buffer space rather than
        // being dropped.
        outcomingEventsChannel.send(GameOutcomingEvent.TimerTick(0)) // make sure the timer shows 0
        // Waits 900 ms between the zero tick and GameEnded.
        delay(900)
        outcomingEventsChannel.send(GameOutcomingEvent.GameEnded(cardsHistory, lastCardAnswered))
    }

    private fun onGameClosed() {
        // Cancels the consumer loop and every coroutine launched in this scope, so the manager
        // cannot run another game afterwards.
        job.cancel()
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
    }
}
