/*
 * Parses and writes DecksResponse with Moshi's streaming reader and writer. fromJson reads the
 * object once, holding each known key in a local, then builds the response, throwing if success
 * was absent or null. toJson writes success, then data.
 */
package com.talterel.data.remote.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class DecksResponseJsonAdapter(moshi: Moshi) : JsonAdapter<DecksResponse>() {

    /**
     * The order matters: selectName returns 0 for success and 1 for data, which the when branches
     * below rely on.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("success", "data")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.javaPrimitiveType,
            emptySet(),
            "success",
        )

    private val nullableListOfRemoteDeckAdapter: JsonAdapter<List<RemoteDeck>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, RemoteDeck::class.java),
            emptySet(),
            "data",
        )

    override fun fromJson(reader: JsonReader): DecksResponse {
        var successValue: Boolean? = null
        var successSet = false
        var dataValue: List<RemoteDeck>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped along with their value; a repeated key
            // overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // success
                0 -> {
                    successValue = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "success",
                        "success",
                        reader
                    )
                    // successSet, not successValue, marks presence, so the later !! cannot fail.
                    successSet = true
                }

                // data
                1 -> {
                    // There is no null check here: a missing key leaves data null, which
                    // fetchDecks turns into an empty list.
                    dataValue = nullableListOfRemoteDeckAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()

        return DecksResponse(
            success = if (successSet) successValue!! else throw Util.missingProperty(
                "success",
                "success",
                reader
            ),
            data = dataValue,
        )
    }

    override fun toJson(writer: JsonWriter, value: DecksResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value.success)
        writer.name("data")
        nullableListOfRemoteDeckAdapter.toJson(writer, value.data)
        writer.endObject()
    }

    /**
     * The capacity 35 is the exact length of GeneratedJsonAdapter(DecksResponse): 21 + 13 + 1
     * characters.
     */
    override fun toString(): String {
        return buildString(35) {
            append("GeneratedJsonAdapter(").append("DecksResponse").append(')')
        }
    }
}
