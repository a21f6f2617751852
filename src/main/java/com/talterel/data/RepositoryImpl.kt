/*
 * Keeps the locally stored deck catalogue in step with remote decks and store data, and serves it
 * as a flow. In getDecksFlow, remote decks are merged over local ones so that played and purchased
 * flags carry over. Store prices and purchase state are then added, and the default deck is put
 * first if it is missing. The result overwrites local storage, and the local flow is then emitted.
 * Played cards, deck purchases and the games count are written straight to the local source or
 * quick storage.
 */
package com.talterel.data

import com.omega_r.base.enitity.contains
import com.omega_r.base.enitity.firstOrNull
import com.omega_r.base.errors.ErrorHandler
import com.talterel.data.local.LocalDataSource
import com.talterel.data.quick_storage.QuickStorage
import com.talterel.data.remote.RemoteDataSource
import com.talterel.domain.data_access.Repository
import com.talterel.domain.entities.Card
import com.talterel.domain.entities.Deck
import com.talterel.domain.purchases.manager.InAppPurchasesManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

class RepositoryImpl(
    private val localDataSource: LocalDataSource,
    private val remoteDataSource: RemoteDataSource,
    private val quickStorage: QuickStorage,
    private val inAppPurchasesManager: InAppPurchasesManager,
) : Repository, CoroutineScope {

    private val job = SupervisorJob()
    private val errorHandler = ErrorHandler()

    /**
     * Any coroutine started in this scope runs on the default dispatcher under a SupervisorJob, so
     * one failing child does not cancel its siblings.
     */
    override val coroutineContext = Dispatchers.Default + job

    override suspend fun getDecksFlow(): Flow<List<Deck>> = withContext(Dispatchers.Default) {
        // The flow is cold, so the fetch, merge and overwrite steps run each time it is collected,
        // not when getDecksFlow returns.
        flow {
            // A failed remote fetch is reported and the local decks are used unchanged
            var remoteDecks = listOf<Deck>()
            try {
                remoteDecks = remoteDataSource.fetchDecks()
            } catch (error: Exception) {
                errorHandler.invoke(error)
            }

            // Errors from the local source are not caught here and reach the collector.
            val localDecks = localDataSource.fetchDecks()

            val mergedDecks = mergeDecks(localDecks, remoteDecks)

            val dataWithStore = mergeWithStoreData(mergedDecks)

            val injectedDecks = injectDefaultDeckIfNotPresent(dataWithStore)

            // Storage is overwritten before emitAll, so the first local emission already holds the
            // merged list.
            localDataSource.overwriteDecks(injectedDecks)

            emitAll(localDataSource.getDecksFlow())
        }
    }

    override suspend fun fetchDeckById(deckId: String): Deck {
        return localDataSource.fetchDeckById(deckId)
    }

    override suspend fun markCardAsPlayed(deckId: String, card: Card) {
        localDataSource.saveCardPlayedState(card, true)

        // The deck is read again after the save, so the check below sees the card that was just
        // marked.
        val deck = localDataSource.fetchDeckById(deckId)

        // Once every card of the deck has been played, the played flags are reset
        if (deck.cards.all(Card::hasBeenPlayedRecently)) {
            // For example, if two of three cards were played, playing the third makes all three
            // played, and all three are set back to false.
            localDataSource.saveCardPlayedState(deck.cards, false)
        }
    }

    override suspend fun markDeckAsPurchased(deckId: String) {
        localDataSource.saveDeckPurchasedState(deckId, true)
    }

    override suspend fun getGamesCount(): Int {
        return quickStorage.gamesCount
    }

    override suspend fun setGamesCount(count: Int) {
        quickStorage.gamesCount = count
    }

    private suspend fun injectDefaultDeckIfNotPresent(mergedDecks: List<Deck>): List<Deck> {
        val defaultDeck = localDataSource.getDefaultDeck()

        var decks = mergedDecks
        // The default deck is only prepended. If it is already present, the order stays as merged.
        if (defaultDeck.id !in mergedDecks) {
            decks = listOf(defaultDeck) + decks
        }
        return decks
    }

    private suspend fun mergeWithStoreData(mergedDecks: List<Deck>): List<Deck> {
        // An empty list returns early and makes no store requests.
        if (mergedDecks.isEmpty()) {
            return mergedDecks
        }

        // Decks without a product add no store id.
        val allStoreIds = mergedDecks.mapNotNull { it.product?.storeId }

        val storeProducts = inAppPurchasesManager.requestAllProducts(allStoreIds)
        val purchasedProductIds = inAppPurchasesManager.requestPurchasedIds()

        return mergedDecks.map { deck ->
            val mutableDeck = deck.toMutable()
            mutableDeck.product?.let { mutableProduct ->
                storeProducts[mutableProduct.storeId]?.let { product ->
                    mutableProduct.realPrice = product.price
                    mutableProduct.currencyCode = product.currencyCode
                }
                // This overrides the purchased flag copied from local data in mergeDecks, so store
                // purchase state wins.
                mutableProduct.isPurchased = purchasedProductIds.contains(mutableProduct.storeId)
            }
            mutableDeck
        }
    }

    private fun mergeDecks(originalDecks: List<Deck>, updatedDecks: List<Deck>): List<Deck> {
        // An empty remote list, as after a failed fetch, keeps the local decks unchanged.
        if (updatedDecks.isEmpty()) {
            return originalDecks
        }

        // Otherwise the result follows the remote list, and local decks that are absent from it
        // are dropped.
        return updatedDecks.map { updatedDeck ->
            val mutableDeck = updatedDeck.toMutable()
            val originalDeck = originalDecks.firstOrNull(updatedDeck.id)
            if (originalDeck != null) {
                mutableDeck.product?.let { product ->
                    product.isPurchased = originalDeck.product?.isPurchased ?: false
                }

                mutableDeck.cards = mergeCards(originalDeck.cards, mutableDeck.cards)
            }
            mutableDeck
        }
    }

    private fun mergeCards(originalCards: List<Card>, updatedCards: List<Card>): List<Card.Mutable> {
        return updatedCards.map { updateCard ->
            val mutableCard = updateCard.toMutable()
            // Cards are matched by id. New remote cards keep their own played flag.
            val originalCard = originalCards.firstOrNull(updateCard.id)
            if (originalCard != null) {
                mutableCard.hasBeenPlayedRecently = originalCard.hasBeenPlayedRecently
            }
            mutableCard
        }
    }
}
