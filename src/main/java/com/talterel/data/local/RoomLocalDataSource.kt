/*
 * Implements the local store on a Room database, with a default deck held as a JSON asset. Reads
 * and card updates are handed directly to the DAOs. Overwriting decks deletes all decks, then
 * inserts each deck row followed by its cards, which are tagged with the deck id. Purchase state
 * is a read-modify-write: the deck is loaded, its product flag changed and the deck written back.
 */
package com.talterel.data.local

import android.content.Context

import com.squareup.moshi.Moshi
import com.talterel.data.local.database.AppDatabase
import com.talterel.data.local.database.entities.RoomCard
import com.talterel.data.local.database.entities.RoomDeck
import com.talterel.data.local.database.entities.RoomDeckData
import com.talterel.data.remote.entities.RemoteDeck
import com.talterel.domain.entities.Card
import com.talterel.domain.entities.Deck

import kotlin.io.use

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

import okio.buffer
import okio.source

class RoomLocalDataSource(context: Context, private val moshi: Moshi) : LocalDataSource {

    /**
     * Each instance builds its own database through AppDatabase.create.
     */
    private val database: AppDatabase = AppDatabase.create(context)
    private val assets = context.assets

    override suspend fun fetchDecks(): List<Deck> {
        return database.decksDao.getAll()
    }

    override suspend fun fetchDeckById(deckId: String): Deck {
        return database.decksDao.getById(deckId)!!
    }

    override suspend fun saveCardPlayedState(card: Card, hasBeenPlayedRecently: Boolean) {
        // The card's answer is the key passed to the DAO to find the row to update.
        database.cardsDao.updatePlayedState(card.answer, hasBeenPlayedRecently)
    }

    override suspend fun saveCardPlayedState(cards: List<Card>, hasBeenPlayedRecently: Boolean) {
        database.cardsDao.updatePlayedState(cards.map { it.answer }, hasBeenPlayedRecently)
    }

    override suspend fun overwriteDecks(decks: List<Deck>) {
        // Decks missing from the new list do not survive, because every deck row is deleted before
        // the inserts.
        database.decksDao.deleteAll()
        decks.forEach { deck ->
            database.decksDao.insertOrReplace(RoomDeckData(deck))
            deck.cards.forEach { card ->
                database.cardsDao.insertOrReplace(RoomCard(deck.id, card))
            }
        }
    }

    override suspend fun getDecksFlow(): Flow<List<Deck>> {
        return database.decksDao.getAllAsFlow()
    }

    override suspend fun saveDeckPurchasedState(deckId: String, isPurchased: Boolean) {
        // When the deck has no product, the flag is not set, but the deck is still written back
        // unchanged.
        val deck = database.decksDao.getById(deckId) as RoomDeck
        deck.product?.isPurchased = isPurchased
        database.decksDao.update(RoomDeckData(deck))
    }

    /**
     * Runs on the IO dispatcher. If the asset parses to null, error raises an
     * IllegalStateException.
     */
    override suspend fun getDefaultDeck() = withContext(Dispatchers.IO) {
        assets.open("default_deck.json").use { stream ->
            moshi.adapter(RemoteDeck::class.java).fromJson(stream.source().buffer())
        } ?: error("Default deck should exist in assets folder")
    }

}
