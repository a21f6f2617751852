/*
 * Generic Room DAO base for single objects and lists, offering ignoring inserts, updates and
 * replacing inserts. insertOrUpdate chains an ignoring insert with an update, so an existing row
 * is changed in place rather than deleted and reinserted as REPLACE does.
 */
package com.talterel.data.local.database.dao

import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update
import com.talterel.data.local.database.ID_NOT_FOUND

abstract class BaseDao<T> {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insert(obj: T): Long

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insert(objList: List<T>): List<Long>

    @Update
    abstract suspend fun update(obj: T): Int

    @Update
    abstract suspend fun update(objList: List<T>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertOrReplace(obj: T): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertOrReplace(objList: List<T>): List<Long>

    /**
     * A -1 result means the key already existed, and only then does update run.
     */
    open suspend fun insertOrUpdate(obj: T) {
        insert(obj).takeIf { it == ID_NOT_FOUND }?.run { update(obj) }
    }

    open suspend fun insertOrUpdate(objList: List<T>) {
        val insertResult = insert(objList)
        // Rows that could not be inserted already exist and get updated instead
        val updateList = mutableListOf<T>()
        // Insert results come back in objList order, so the index picks out the matching object.
        insertResult.forEachIndexed { position, id ->
            if (id == ID_NOT_FOUND) updateList.add(objList[position])
        }
        if (updateList.isNotEmpty()) update(updateList)
    }

}
