/*
 * Room row for one card, keyed by card id together with deck id, so the same card id can exist in
 * several decks. It implements the domain Card directly. Its secondary constructor copies a Card
 * and attaches the owning deck id.
 */
package com.talterel.data.local.database.entities

import androidx.room.Entity
import androidx.room.ForeignKey
import com.talterel.domain.entities.Card

@Entity(
    tableName = "card", primaryKeys = ["id", "deckId"],
    // Clearing the decks clears their cards with them
    foreignKeys = [ForeignKey(entity = RoomDeckData::class, parentColumns = ["id"], childColumns = ["deckId"], onDelete = ForeignKey.CASCADE)]
)
internal class RoomCard(
    override val id: String,
    override val answer: String,
    override val gibberish: String,
    override val hint: String,
    override val cover: Card.Cover,
    override val hasBeenPlayedRecently: Boolean,
    val deckId: String
) : Card {

    /**
     * The deck id comes from the caller because Card has no deck field of its own.
     */
    constructor(deckId: String, card: Card) : this(
        deckId = deckId,
        id = card.id,
        answer = card.answer,
        gibberish = card.gibberish,
        hint = card.hint,
        cover = card.cover,
        hasBeenPlayedRecently = card.hasBeenPlayedRecently
    )
}
