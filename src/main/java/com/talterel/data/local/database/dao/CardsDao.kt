/*
 * Card DAO that adds updates of the hasBeenPlayedRecently flag, keyed by answer text rather than
 * by id.
 */
package com.talterel.data.local.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.talterel.data.local.database.entities.RoomCard

@Dao
internal abstract class CardsDao : BaseDao<RoomCard>() {

    /**
     * Every card sharing that answer is changed. In the list overload, an empty list matches no
     * rows.
     */
    @Query("UPDATE card SET hasBeenPlayedRecently = :hasBeenPlayedRecently WHERE answer = :cardAnswer")
    abstract suspend fun updatePlayedState(cardAnswer: String, hasBeenPlayedRecently: Boolean)

    @Query("UPDATE card SET hasBeenPlayedRecently = :hasBeenPlayedRecently WHERE answer IN (:cardAnswer)")
    abstract suspend fun updatePlayedState(cardAnswer: List<String>, hasBeenPlayedRecently: Boolean)

}
