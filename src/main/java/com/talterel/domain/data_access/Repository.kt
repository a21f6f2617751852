/*
 * Data-access contract for decks, played cards, purchases and a stored game counter; every call
 * suspends, and decks are observed as a Flow.
 */
package com.talterel.domain.data_access

import com.talterel.domain.entities.Card
import com.talterel.domain.entities.Deck
import kotlinx.coroutines.flow.Flow

/**
 * The data access object contract.
 */
interface Repository {

    suspend fun getDecksFlow(): Flow<List<Deck>>

    suspend fun fetchDeckById(deckId: String): Deck?

    suspend fun markDeckAsPurchased(deckId: String)

    suspend fun markCardAsPlayed(deckId: String, card: Card)

    suspend fun getGamesCount(): Int

    suspend fun setGamesCount(count: Int)
}
