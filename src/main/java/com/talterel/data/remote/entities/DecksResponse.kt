/*
 * JSON envelope of the decks reply: success must be present, but data may be absent or null.
 */
package com.talterel.data.remote.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DecksResponse(
    @Json(name = "success")
    val success: Boolean,
    @Json(name = "data")
    val data: List<RemoteDeck>?,
)
