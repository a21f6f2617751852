/*
 * Deck DAO that returns decks as RoomDeck, either once, as a Flow or by id, and can clear the deck
 * table.
 */
package com.talterel.data.local.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.talterel.data.local.database.entities.RoomDeck
import com.talterel.data.local.database.entities.RoomDeckData
import kotlinx.coroutines.flow.Flow

@Dao
internal abstract class DecksDao : BaseDao<RoomDeckData>() {

    /**
     * Transaction makes each read run in one transaction, so a result built from several queries
     * stays consistent.
     */
    @Transaction
    @Query("SELECT * FROM deck")
    abstract suspend fun getAll(): List<RoomDeck>

    /**
     * The Flow emits again whenever a table it observes changes.
     */
    @Transaction
    @Query("SELECT * FROM deck")
    abstract fun getAllAsFlow(): Flow<List<RoomDeck>>

    @Transaction
    @Query("SELECT * FROM deck WHERE id = :id")
    abstract suspend fun getById(id: String): RoomDeck?

    @Query("DELETE FROM deck")
    abstract suspend fun deleteAll()

}
