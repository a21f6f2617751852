package com.talterel.domain.game.events

import com.talterel.domain.entities.Card

import kotlin.Pair

sealed class GameOutcomingEvent {
    data class GameReady(val cards: List<Card>) : GameOutcomingEvent()
    /**
     * Unlike EndGameEvent.GameEnded, this carries only the history, with no upsell flag.
     */
    data class GameEnded(val playedCardsHistory: List<Pair<Long, Card>>) : GameOutcomingEvent()
    object GameCancel : GameOutcomingEvent()
    data class TimerTick(val secondsLeftToPlay: Int) : GameOutcomingEvent()
}
