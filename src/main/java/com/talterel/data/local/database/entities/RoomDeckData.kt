/*
 * Room row for the deck table, holding every deck field except the cards, which live in the card
 * table. The secondary constructor turns a domain Deck into a row, wrapping marketing and product
 * in their serializable forms; a null marketing or product stays null.
 */
package com.talterel.data.local.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.omega_r.libs.omegatypes.Color
import com.omega_r.libs.omegatypes.image.Image
import com.talterel.data.serializable.SerializableMarketing
import com.talterel.data.serializable.SerializableProduct
import com.talterel.domain.entities.Deck

@Entity(tableName = "deck")
internal class RoomDeckData(
    @PrimaryKey val id: String,
    val name: String,
    val visibility: Deck.Visibility,
    val about: String,
    val headerImage: Image,
    val coverImage: Image,
    val backgroundImage: Image?,
    val marketing: SerializableMarketing?,
    val baseColor: Color,
    val order: Int,
    var product: SerializableProduct?
) {

    constructor(deck: Deck) : this(
        id = deck.id,
        name = deck.name,
        visibility = deck.visibility,
        about = deck.about,
        headerImage = deck.headerImage,
        coverImage = deck.coverImage,
        backgroundImage = deck.backgroundImage,
        marketing = deck.marketing?.let { SerializableMarketing(it) },
        baseColor = deck.baseColor,
        order = deck.order,
        product = deck.product?.let {
            SerializableProduct(it)
        }
    )
}
