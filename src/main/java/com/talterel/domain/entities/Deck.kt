/*
 * Describes a deck of cards with images, visibility, an optional product and optional marketing,
 * and derives ownership from that product. toMutable builds a Deck.Mutable and converts the cards
 * and product to their mutable forms as well.
 */
package com.talterel.domain.entities

import com.omega_r.base.enitity.Identifiable
import com.omega_r.libs.omegatypes.Color
import com.omega_r.libs.omegatypes.image.Image

interface Deck : Identifiable<String> {

    val name: String

    val about: String

    val visibility: Visibility

    val headerImage: Image

    val coverImage: Image

    val cards: List<Card>

    val order: Int

    val product: Product?

    val backgroundImage: Image?

    val marketing: Marketing?

    val baseColor: Color

    fun isClassic() = id == ID_CLASSIC_DECK

    /**
     * A null product yields true, so a deck with no product counts as owned; otherwise the result
     * mirrors isPurchased.
     */
    fun isOwned(): Boolean = product?.isPurchased ?: true

    /**
     * A null product yields false, so only a product that has not been purchased makes the deck
     * buyable.
     */
    fun isAvailableToPurchase(): Boolean = product?.let { !it.isPurchased } ?: false

    /**
     * Arguments follow the constructor order, where visibility comes before about; images,
     * marketing and color are passed unchanged.
     */
    fun toMutable(): Mutable {
        return Mutable(
            id,
            name,
            visibility,
            about,
            headerImage,
            coverImage,
            cards.map(Card::toMutable),
            product?.toMutable(),
            backgroundImage,
            marketing,
            baseColor,
            order
        )
    }

    /**
     * Every field is var except order.
     */
    data class Mutable(
        override var id: String,

        override var name: String,

        override var visibility: Visibility,

        override var about: String,

        override var headerImage: Image,

        override var coverImage: Image,

        override var cards: List<Card.Mutable>,

        override var product: Product.Mutable?,

        override var backgroundImage: Image?,

        override var marketing: Marketing?,

        override var baseColor: Color,

        override val order: Int
    ) : Deck

    enum class Visibility {
        LIVE, HIDDEN
    }

    companion object {
        const val ID_CLASSIC_DECK = "classic"
    }
}
