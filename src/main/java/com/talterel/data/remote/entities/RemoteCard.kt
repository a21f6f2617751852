/*
 * A card built from backend JSON, mapping five required keys onto the properties of the domain
 * Card.
 */
package com.talterel.data.remote.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.talterel.domain.entities.Card

@JsonClass(generateAdapter = true)
class RemoteCard(

    @Json(name = "id")
    override val id: String,

    @Json(name = "gibberish")
    override val gibberish: String,

    @Json(name = "answer")
    override val answer: String,

    @Json(name = "hint")
    override val hint: String,

    @Json(name = "cover")
    override val cover: Card.Cover,
) : Card {

    /**
     * This is not read from the JSON, so every parsed card starts as not played recently.
     */
    override val hasBeenPlayedRecently = false
}
