/*
 * Builds a full domain Deck from Room: one embedded deck row plus every card row whose deckId
 * matches that row's id. Every Deck property except cards reads straight through to the embedded
 * row, so this class keeps no deck fields of its own.
 */
package com.talterel.data.local.database.entities

import androidx.room.Embedded
import androidx.room.Relation
import com.omega_r.libs.omegatypes.Color
import com.omega_r.libs.omegatypes.image.Image
import com.talterel.data.serializable.SerializableMarketing
import com.talterel.data.serializable.SerializableProduct
import com.talterel.domain.entities.Deck

internal class RoomDeck : Deck {

    /**
     * Room fills both lateinit properties after construction; reading any deck property before
     * then throws UninitializedPropertyAccessException.
     */
    @Embedded
    lateinit var data: RoomDeckData

    /**
     * Matches card.deckId against the embedded row's id column; a deck with no cards gets an empty
     * list.
     */
    @Relation(parentColumn = "id", entityColumn = "deckId")
    override lateinit var cards: List<RoomCard>

    override val id: String
        get() = data.id
    override val name: String
        get() = data.name
    override val visibility: Deck.Visibility
        get() = data.visibility
    override val about: String
        get() = data.about
    override val headerImage: Image
        get() = data.headerImage
    override val coverImage: Image
        get() = data.coverImage
    override val backgroundImage: Image?
        get() = data.backgroundImage
    override val marketing: SerializableMarketing?
        get() = data.marketing
    override val baseColor: Color
        get() = data.baseColor
    override val order: Int
        get() = data.order
    override val product: SerializableProduct?
        get() = data.product
}
