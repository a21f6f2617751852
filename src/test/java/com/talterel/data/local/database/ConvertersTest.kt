/*
 * Round-trips values through the paired to and get functions of Converters: card cover and deck
 * visibility enums, images, colours, and marketing and product objects as JSON strings. A value
 * that a converter cannot store comes back as null instead of failing.
 */
package com.talterel.data.local.database

import com.omega_r.libs.omegatypes.Color
import com.omega_r.libs.omegatypes.image.Image
import com.omega_r.libs.omegatypes.image.UrlImage
import com.talterel.data.serializable.SerializableMarketing
import com.talterel.data.serializable.SerializableProduct
import com.talterel.domain.entities.Card
import com.talterel.domain.entities.Deck
import com.talterel.domain.entities.Marketing
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ConvertersTest {

    @Test
    fun `enums, images and colours round-trip, only url images and hex colours are kept`() {
        assertEquals(Card.Cover.GREEN_BLUE, Converters.getCardCoverFromString(Converters.toCardCoverString(Card.Cover.GREEN_BLUE)))
        assertEquals(Deck.Visibility.HIDDEN, Converters.getDeckVisibilityFromString(Converters.toDeckVisibilityString(Deck.Visibility.HIDDEN)))
        val image = UrlImage("storage://decks/a/cover.png")
        assertEquals(image, Converters.getImageFromUrlString(Converters.toImageUrlString(image)))
        // An image that is not a UrlImage has no url to store, so the result is null.
        assertNull(Converters.toImageUrlString(object : Image() {}))
        assertNull(Converters.getImageFromUrlString(null))
        assertEquals(Color.HexStringColor("#3949AB"), Converters.getColorFromHexString(Converters.toColorHexString(Color.HexStringColor("#3949AB"))))
        // Color.BLACK is not a hex string colour, so nothing is stored for it.
        assertNull(Converters.toColorHexString(Color.BLACK))
    }

    @Test
    fun `marketing and product survive storage, purchase flag and store price included`() {
        val marketing = Converters.getMarketingFromJsonString(
            Converters.toMarketingJsonString(SerializableMarketing("Sale", Color.HexStringColor("#FFD600"), null))
        )!!
        assertEquals("Sale" to Color.HexStringColor("#FFD600"), marketing.text to marketing.barColor)
        // The text colour was stored as null and reads back as the Marketing default.
        assertEquals(Marketing.DEFAULT_TEXT_COLOR, marketing.textColor)
        val product = Converters.getProductFromJsonString(
            Converters.toProductJsonString(SerializableProduct(true, "RUB", "deck_songs", "149 RUB", "149,00 RUB"))
        )!!
        assertEquals(listOf(true, "RUB", "deck_songs", "149 RUB", "149,00 RUB"),
            listOf(product.isPurchased, product.currencyCode, product.storeId, product.inAppPrice, product.realPrice))
        // A null product is stored in a form that reads back as null.
        assertNull(Converters.getProductFromJsonString(Converters.toProductJsonString(null)))
    }
}
