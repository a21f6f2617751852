/*
 * User actions go in through the onUserDid methods. In-game events come out through one flow, and
 * end-of-game results come out through another.
 */
package com.talterel.domain.game.use_case

import com.talterel.domain.BaseUseCase
import com.talterel.domain.entities.Deck
import com.talterel.domain.game.events.EndGameEvent
import com.talterel.domain.game.events.GameOutcomingEvent

import kotlinx.coroutines.flow.Flow

interface GameUseCase : BaseUseCase {
    fun onUserDidBeginGame(deck: Deck)
    fun onUserDidStartRound()
    val gameEventsFlow: Flow<GameOutcomingEvent>
    fun onUserDidConfirmCardPlayed()
    fun onUserDidCloseGame()
    val endGameEventsFlow: Flow<EndGameEvent>
    fun onUpsellShown()
}
