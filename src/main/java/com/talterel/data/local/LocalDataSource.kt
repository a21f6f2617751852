/*
 * Declares the local store for decks and cards. It can read decks once or as a Flow, replace all
 * decks, record played flags for single or multiple cards, record a deck's purchase state and load
 * a default deck.
 */
package com.talterel.data.local

import com.talterel.domain.entities.Card
import com.talterel.domain.entities.Deck

import kotlinx.coroutines.flow.Flow

interface LocalDataSource {
    suspend fun fetchDecks(): List<Deck>
    suspend fun fetchDeckById(deckId: String): Deck
    suspend fun saveCardPlayedState(card: Card, hasBeenPlayedRecently: Boolean)
    suspend fun saveCardPlayedState(cards: List<Card>, hasBeenPlayedRecently: Boolean)
    suspend fun overwriteDecks(decks: List<Deck>)
    suspend fun getDecksFlow(): Flow<List<Deck>>
    suspend fun saveDeckPurchasedState(deckId: String, isPurchased: Boolean)
    suspend fun getDefaultDeck(): Deck
}
