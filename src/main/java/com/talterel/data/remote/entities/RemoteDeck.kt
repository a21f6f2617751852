/*
 * A deck as parsed from the backend JSON, with each property bound to a JSON key and several under
 * other names: description to about, popupHeader to headerImage, cover to coverImage, storeProduct
 * to product and popupBackground to backgroundImage. Only product, backgroundImage and marketing
 * may be absent or null. Cards are parsed with the RemoteCard rules, so one bad card fails the
 * whole deck.
 */
package com.talterel.data.remote.entities

import com.omega_r.libs.omegatypes.Color
import com.omega_r.libs.omegatypes.image.Image
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.talterel.data.serializable.SerializableMarketing
import com.talterel.data.serializable.SerializableProduct
import com.talterel.domain.entities.Deck

@JsonClass(generateAdapter = true)
class RemoteDeck(

    @Json(name = "name")
    override val name: String,

    @Json(name = "visibility")
    override val visibility: Deck.Visibility,

    @Json(name = "description")
    override val about: String,

    @Json(name = "popupHeader")
    override val headerImage: Image,

    @Json(name = "cover")
    override val coverImage: Image,

    @Json(name = "cards")
    override val cards: List<RemoteCard>,

    @Json(name = "storeProduct")
    override val product: SerializableProduct?,

    @Json(name = "id")
    override val id: String,

    @Json(name = "popupBackground")
    override val backgroundImage: Image?,

    @Json(name = "marketing")
    override val marketing: SerializableMarketing?,

    @Json(name = "baseColor")
    override val baseColor: Color,

    @Json(name = "order")
    override val order: Int,
) : Deck
