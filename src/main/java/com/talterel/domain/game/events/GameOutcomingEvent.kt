package com.talterel.domain.game.events

import com.talterel.domain.entities.Card

import kotlin.Pair

sealed class GameOutcomingEvent {
    data class GameReady(val cards: List<Card>) : GameOutcomingEvent()
    /**
     * Unlike EndGameEvent.GameEnded, this carries the history with no upsell flag, and whether the
     * last card in it was answered rather than left on screen when the time ran out.
     */
    data class GameEnded(val playedCardsHistory: List<Pair<Long, Card>>, val lastCardAnswered: Boolean = false) : GameOutcomingEvent()
    object GameCancel : GameOutcomingEvent()
    data class TimerTick(val secondsLeftToPlay: Int) : GameOutcomingEvent()
}
