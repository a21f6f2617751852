/*
 * Small persistent settings: a count of games and a first-game flag.
 */
package com.talterel.data.quick_storage

interface QuickStorage {

    var gamesCount: Int
    var isFirstGame: Boolean
}
