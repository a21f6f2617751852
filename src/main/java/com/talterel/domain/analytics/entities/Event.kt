/*
 * Analytics events as a sealed hierarchy, so the tracker's when can handle each subclass;
 * RoundPlayed also carries played cards paired with Long values.
 */
package com.talterel.domain.analytics.entities

import com.talterel.domain.analytics.Buttons
import com.talterel.domain.analytics.Screens
import com.talterel.domain.entities.Card
import com.talterel.domain.entities.Deck

sealed class Event {
    class ButtonClickEvent(val screen: Screens?, val button: Buttons) : Event()

    class RoundPlayed(val deck: Deck, val playedCardsHistory: List<Pair<Long, Card>>) : Event()

    class Purchase(val deck: Deck) : Event()
}
