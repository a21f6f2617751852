/*
 * Keeps the QuickStorage values in a private SharedPreferences file. Each property is backed by a
 * small delegate that reads its key on every get and writes it on every set, so nothing is cached
 * here and values survive restarts. Until the first write, reads return the defaults of zero games
 * and first game true.
 */
package com.talterel.data.quick_storage

import android.content.Context
import androidx.core.content.edit
import kotlin.reflect.KProperty

internal class SharedPreferencesQuickStorage(context: Context) : QuickStorage {

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    override var gamesCount: Int by IntDelegate(KEY_GAMES_COUNT, GAMES_COUNT_DEFAULT)

    override var isFirstGame: Boolean by BooleanDelegate(KEY_FIRST_GAME, FIRST_GAME_DEFAULT)

    /**
     * Inner, so the delegates can reach the outer prefs instance.
     */
    private inner class IntDelegate(private val key: String, private val defaultValue: Int) {

        operator fun getValue(thisRef: Any?, property: KProperty<*>): Int {
            return prefs.getInt(key, defaultValue)
        }

        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Int) {
            // The edit helper applies asynchronously by default, yet later reads in the same
            // process already see the new value.
            prefs.edit { putInt(key, value) }
        }
    }

    private inner class BooleanDelegate(private val key: String, private val defaultValue: Boolean) {

        operator fun getValue(thisRef: Any?, property: KProperty<*>): Boolean {
            return prefs.getBoolean(key, defaultValue)
        }

        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
            prefs.edit { putBoolean(key, value) }
        }
    }

    companion object {
        private const val GAMES_COUNT_DEFAULT = 0
        private const val FIRST_GAME_DEFAULT = true
        private const val PREFS_NAME = "com.talterel.data"
        private const val KEY_GAMES_COUNT = "KEY_GAMES_COUNT"
        private const val KEY_FIRST_GAME = "KEY_FIRST_GAME"
    }
}
