/*
 * Contract for a game engine: incoming game events go in through emit, and outgoing events come
 * out as a flow.
 */
package com.talterel.domain.game.gameplay

import com.talterel.domain.game.events.GameIncomingEvent
import com.talterel.domain.game.events.GameOutcomingEvent

import kotlinx.coroutines.flow.Flow

interface GameplayManager {
    fun emit(incomingEvent: GameIncomingEvent)
    val eventsFlow: Flow<GameOutcomingEvent>
}
