/*
 * Runs insertOrUpdate of the deck and card DAOs on an in-memory Room database, in its single-row
 * and list forms. It checks that a second write with the same key replaces the stored values while
 * new keys are added.
 */
package com.talterel.data.local.database

import androidx.room.Room
import com.talterel.data.local.database.entities.RoomCard
import com.talterel.data.local.database.entities.RoomDeckData
import com.talterel.incohearent.testCard
import com.talterel.incohearent.testDeck
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BaseDaoTest {

    @Test
    fun `insertOrUpdate inserts new rows and updates existing ones in place`() = runBlocking {
        val database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java).build()
        database.decksDao.insertOrUpdate(RoomDeckData(testDeck("d", "Old")))
        database.cardsDao.insertOrUpdate(listOf(RoomCard("d", testCard("1")), RoomCard("d", testCard("2"))))
        database.decksDao.insertOrUpdate(RoomDeckData(testDeck("d", "New")))
        // Single-row and list writes are mixed, and the list holds both the existing card 1 and
        // the new card 3.
        database.cardsDao.insertOrUpdate(RoomCard("d", testCard("2", played = true)))
        database.cardsDao.insertOrUpdate(listOf(RoomCard("d", testCard("1", played = true)), RoomCard("d", testCard("3"))))
        val deck = database.decksDao.getById("d")!!
        assertEquals("New", deck.name)
        // All three cards belong to deck d, and each carries the played flag from its last write.
        assertEquals(mapOf("1" to true, "2" to true, "3" to false), deck.cards.associate { it.id to it.hasBeenPlayedRecently })
        database.close()
    }
}
