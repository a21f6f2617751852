/*
 * Game events with no payload except GameStarted, which brings the Deck to play with.
 */
package com.talterel.domain.game.events

import com.talterel.domain.entities.Deck

sealed class GameIncomingEvent {
    data class GameStarted(val deck: Deck) : GameIncomingEvent()
    object RoundStarted : GameIncomingEvent()
    object GameClosed : GameIncomingEvent()
    object CardPlayed : GameIncomingEvent()
}
