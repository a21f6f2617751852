/*
 * Checks that the repository puts the classic deck first, followed by the backend's decks in their
 * order, and keeps them all after the backend stops.
 */
package com.talterel.incohearent

import com.talterel.domain.entities.Deck
import com.talterel.incohearent.di.getRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeckSyncTest {

    @Test
    fun `backend decks are merged into the store after the classic deck and stay when the backend stops`() {
        // Started within the test so it can be stopped halfway through.
        val backend = serveDecksBackend()
        val repository = getRepository()
        val synced = runBlocking { repository.getDecksFlow().first() }
        assertEquals(listOf("classic", "movies", "songs", "proverbs"), synced.map { it.id })
        // The backend's last deck keeps its HIDDEN visibility.
        assertEquals(Deck.Visibility.HIDDEN, synced.last().visibility)
        // The second deck's cards keep their backend order.
        assertEquals(listOf("Star Wars", "The Lion King", "Titanic", "Back to the Future"), synced[1].cards.map { it.answer })
        backend.stop(0)
        val kept = runBlocking { repository.getDecksFlow().first() }
        // After the backend stops, the same ids and card counts are still returned.
        assertEquals(synced.map { it.id to it.cards.size }, kept.map { it.id to it.cards.size })
    }
}
