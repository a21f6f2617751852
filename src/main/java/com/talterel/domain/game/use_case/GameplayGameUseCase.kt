/*
 * Turns user actions into incoming events for the gameplay manager and watches that manager's
 * outgoing events for game ends. On each game end it increments a stored games counter, trims the
 * played-card history and publishes an end-game event that says whether an upsell is due.
 * Confirming that the upsell was shown resets the counter. All of this work runs in the class's
 * own scope on the default dispatcher.
 */
package com.talterel.domain.game.use_case

import com.talterel.domain.data_access.Repository
import com.talterel.domain.entities.Deck
import com.talterel.domain.game.events.EndGameEvent
import com.talterel.domain.game.events.GameIncomingEvent
import com.talterel.domain.game.events.GameOutcomingEvent
import com.talterel.domain.game.gameplay.GameplayManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class GameplayGameUseCase(
    private val gameplayManager: GameplayManager,
    private val repository: Repository
) : GameUseCase, CoroutineScope {

    companion object {
        private const val GAMES_COUNT_TO_SHOW_UPSELL = 3
    }

    private val job = SupervisorJob()
    override val coroutineContext = Dispatchers.Default + job

    /**
     * The channel is conflated, so only the newest end-game event is kept, and a late subscriber
     * receives that one.
     */
    private val endGameChannel = ConflatedBroadcastChannel<EndGameEvent>()

    override val gameEventsFlow = gameplayManager.eventsFlow

    override val endGameEventsFlow = endGameChannel.asFlow()

    init {
        // This starts in the constructor and runs for the life of the scope, so game ends are
        // counted even when nothing collects endGameEventsFlow.
        launch {
            gameplayManager.eventsFlow
                .collect { event ->
                    if (event is GameOutcomingEvent.GameEnded) onGameEnded(event)
                }
        }
    }

    private suspend fun onGameEnded(event: GameOutcomingEvent.GameEnded) {
        // Example: a stored 2 becomes 3, which meets the threshold of 3, so the upsell flag is
        // true. It stays true for later games until onUpsellShown resets the count.
        val gamesCount = repository.getGamesCount() + 1
        repository.setGamesCount(gamesCount)
        val shouldShowUpsell = repository.getGamesCount() >= GAMES_COUNT_TO_SHOW_UPSELL
        // the history sent at game end leaves out the last shown card unless it was answered
        val history = if (event.playedCardsHistory.isNotEmpty() && !event.lastCardAnswered) event.playedCardsHistory.dropLast(1) else event.playedCardsHistory
        endGameChannel.send(EndGameEvent.GameEnded(history, shouldShowUpsell))
    }

    override fun onUpsellShown() {
        launch {
            repository.setGamesCount(0)
        }
    }

    override fun onUserDidBeginGame(deck: Deck) {
        gameplayManager.emit(GameIncomingEvent.GameStarted(deck))
    }

    override fun onUserDidStartRound() {
        gameplayManager.emit(GameIncomingEvent.RoundStarted)
    }

    override fun onUserDidConfirmCardPlayed() {
        gameplayManager.emit(GameIncomingEvent.CardPlayed)
    }

    override fun onUserDidCloseGame() {
        gameplayManager.emit(GameIncomingEvent.GameClosed)
    }
}
