package com.talterel.data.local.database.entities

import androidx.room.Entity

/**
 * Links a deck id to a card id.
 */
@Entity(primaryKeys = ["deckId", "cardId"])
internal class RoomCrossRefDeckCard(
    val deckId: String,
    val cardId: String
)
