/*
 * Retrofit endpoint that GETs the relative path decks and parses a DecksResponse.
 */
package com.talterel.data.remote.api

import com.talterel.data.remote.entities.DecksResponse
import retrofit2.http.GET

interface DecksApi {

    @GET("decks")
    suspend fun getDecks(): DecksResponse
}
