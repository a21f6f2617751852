/*
 * Converts RemoteCard to and from JSON with Moshi's streaming API. fromJson reads each of the five
 * keys into a local plus a set flag and skips unknown keys. Only after endObject does it build the
 * card, so a key that is absent or explicitly null throws instead of producing a partial card.
 * toJson writes the same five keys in the order of options. All four string fields share one
 * String adapter, while cover goes through an adapter the given Moshi must supply for Card.Cover.
 */
package com.talterel.data.remote.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.talterel.domain.entities.Card

class RemoteCardJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteCard>() {

    /**
     * Positions 0 to 4 here are the branch numbers in fromJson, so reordering the names without
     * the branches would send values to the wrong fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "gibberish", "answer", "hint", "cover")

    /**
     * This adapter is shared by id, gibberish, answer and hint, since all four are plain strings.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val coverAdapter: JsonAdapter<Card.Cover> =
        moshi.adapter(Card.Cover::class.java, emptySet(), "cover")

    /**
     * For example, a key named extra is skipped along with its value, an id of null throws
     * unexpectedNull for id, and an object without hint throws missingProperty for hint once the
     * whole object has been read.
     */
    override fun fromJson(reader: JsonReader): RemoteCard {
        var idValue: String? = null
        var idSet = false
        var gibberishValue: String? = null
        var gibberishSet = false
        var answerValue: String? = null
        var answerSet = false
        var hintValue: String? = null
        var hintSet = false
        var coverValue: Card.Cover? = null
        var coverSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // id
                0 -> {
                    // A JSON null is rejected at once with unexpectedNull, so each set flag only
                    // becomes true with a non-null value behind it.
                    idValue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "id",
                        "id",
                        reader
                    )
                    idSet = true
                }
                // gibberish
                1 -> {
                    gibberishValue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "gibberish",
                        "gibberish",
                        reader
                    )
                    gibberishSet = true
                }
                // answer
                2 -> {
                    answerValue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "answer",
                        "answer",
                        reader
                    )
                    answerSet = true
                }

                // hint
                3 -> {
                    hintValue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "hint",
                        "hint",
                        reader
                    )
                    hintSet = true
                }
                // cover
                4 -> {
                    // cover follows the same rule as the strings: a null throws, and a repeated
                    // key keeps the last value read.
                    coverValue = coverAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "cover",
                        "cover",
                        reader
                    )
                    coverSet = true
                }
            }
        }
        // endObject runs before any missing-key check, so the reader has consumed the whole object
        // by the time missingProperty reports.
        reader.endObject()

        // Each field uses its flag to tell an absent key from a present one, and the !! relies on
        // the non-null check made when that flag was set.
        return RemoteCard(
            id = if (idSet) idValue!! else throw Util.missingProperty("id", "id", reader),
            gibberish = if (gibberishSet) gibberishValue!! else throw Util.missingProperty(
                "gibberish",
                "gibberish",
                reader
            ),
            answer = if (answerSet) answerValue!! else throw Util.missingProperty(
                "answer",
                "answer",
                reader
            ),
            hint = if (hintSet) hintValue!! else throw Util.missingProperty("hint", "hint", reader),
            cover = if (coverSet) coverValue!! else throw Util.missingProperty(
                "cover",
                "cover",
                reader
            ),
        )
    }

    /**
     * A null card throws instead of writing JSON null; callers who want null output wrap this
     * adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: RemoteCard?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("gibberish")
        stringAdapter.toJson(writer, value.gibberish)
        writer.name("answer")
        stringAdapter.toJson(writer, value.answer)
        writer.name("hint")
        stringAdapter.toJson(writer, value.hint)
        writer.name("cover")
        coverAdapter.toJson(writer, value.cover)
        writer.endObject()
    }

    /**
     * The capacity 32 equals the length of GeneratedJsonAdapter(RemoteCard): 21 + 10 + 1.
     */
    override fun toString(): String {
        return buildString(32) {
            append("GeneratedJsonAdapter(").append("RemoteCard").append(')')
        }
    }
}
