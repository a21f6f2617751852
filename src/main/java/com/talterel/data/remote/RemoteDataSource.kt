/*
 * Suspending contract for loading the decks from a remote source.
 */
package com.talterel.data.remote

import com.talterel.domain.entities.Deck

interface RemoteDataSource {

    suspend fun fetchDecks(): List<Deck>
}
