/*
 * Reports a finished game with its played-card history and whether an upsell should follow.
 */
package com.talterel.domain.game.events

import com.talterel.domain.entities.Card

import kotlin.Pair

sealed class EndGameEvent {
    data class GameEnded(val playedCardsHistory: List<Pair<Long, Card>>, val needToShowUpsell: Boolean) : EndGameEvent()
}
