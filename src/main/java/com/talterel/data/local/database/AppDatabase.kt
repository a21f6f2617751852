/*
 * Declares the Room database over decks, deck–card cross-references and cards. It exposes one DAO
 * for decks and one for cards, and relies on Converters for columns Room cannot store directly.
 */
package com.talterel.data.local.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.talterel.data.local.database.dao.CardsDao
import com.talterel.data.local.database.dao.DecksDao
import com.talterel.data.local.database.entities.RoomCard
import com.talterel.data.local.database.entities.RoomCrossRefDeckCard
import com.talterel.data.local.database.entities.RoomDeckData

/**
 * This is the id Room returns from an IGNORE insert when a row with the same key already exists;
 * BaseDao checks for it.
 */
const val ID_NOT_FOUND = -1L

@Database(
    entities = [RoomDeckData::class, RoomCrossRefDeckCard::class, RoomCard::class],
    version = 1
)
@TypeConverters(Converters::class)
internal abstract class AppDatabase : RoomDatabase() {
    abstract val decksDao: DecksDao
    abstract val cardsDao: CardsDao

    companion object {
        private const val DATABASE_NAME = "database"

        /**
         * Each call builds a new database instance on the file named by DATABASE_NAME.
         */
        fun create(context: Context) = Room.databaseBuilder(
            context,
            AppDatabase::class.java, DATABASE_NAME
        ).build()
    }
}
