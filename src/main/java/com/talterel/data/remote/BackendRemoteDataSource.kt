package com.talterel.data.remote

import com.squareup.moshi.Moshi
import com.talterel.data.remote.api.DecksApi
import com.talterel.domain.entities.Deck
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class BackendRemoteDataSource(moshi: Moshi) : RemoteDataSource {

    /**
     * Level NONE keeps the interceptor silent. Raising the level here makes it log network
     * traffic.
     */
    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .addNetworkInterceptor(HttpLoggingInterceptor()
            .apply { setLevel(HttpLoggingInterceptor.Level.NONE) })
        .build()

    /**
     * The base URL must end in a slash, or Retrofit rejects it. The slash also makes "decks"
     * resolve under data/v1.0/. The system property decks.url replaces it, e.g. with a local server.
     */
    private val retrofit: Retrofit = Retrofit.Builder()
        .client(okHttpClient)
        .baseUrl(System.getProperty("decks.url", "https://decks-backend.example/data/v1.0/"))
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()

    private val decksApi: DecksApi = retrofit.create(DecksApi::class.java)

    /**
     * A null data field yields an empty list. The success flag is not consulted here.
     */
    override suspend fun fetchDecks(): List<Deck> =
        decksApi.getDecks().data.orEmpty()
}
