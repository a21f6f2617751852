/*
 * Converts SerializableMarketing to and from a JSON object with the keys text, barColor and
 * textColor. fromJson reads the object in one pass, matching each key against the prepared options
 * to decide which local slot it fills, and builds the result only after the object ends and text
 * is known to be set. toJson always writes the three keys in a fixed order. Both directions pass
 * values to delegate adapters taken from the Moshi instance given to the constructor.
 */
package com.talterel.data.serializable

import com.omega_r.libs.omegatypes.Color
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [SerializableMarketing].
 */
class SerializableMarketingJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SerializableMarketing>() {
    /**
     * selectName returns indexes 0, 1 and 2 in this order, and fromJson relies on them, so
     * reordering these names would put values in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("text", "barColor", "textColor")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "text")

    /**
     * One adapter serves both color keys.
     */
    private val nullableColorAdapter: JsonAdapter<Color?> =
        moshi.adapter(Color::class.java, emptySet(), "barColorSerializable")

    override fun toString(): String = StringBuilder(43)
        .append("GeneratedJsonAdapter(").append("SerializableMarketing").append(')')
        .toString()

    override fun fromJson(reader: JsonReader): SerializableMarketing {
        var text: String? = null
        var barColorSerializable: Color? = null
        var textColorSerializable: Color? = null
        reader.beginObject()

        while (reader.hasNext()) {
            // An unknown key gives -1; for {"text":"Hi","extra":1} the calls return 0 and then -1.
            when (reader.selectName(options)) {
                -1 -> {
                    // The name and its value are both skipped, so the next loop turn starts at the
                    // next key.
                    reader.skipName()
                    reader.skipValue()
                }
                // A text that is present but null fails here; a text that is absent is caught
                // after the object ends. If a key repeats, its last value wins.
                0 -> text = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("text", "text", reader)
                // The color keys fill the nullable fields; an absent color falls back to the
                // Marketing default when read.
                1 -> barColorSerializable = nullableColorAdapter.fromJson(reader)
                2 -> textColorSerializable = nullableColorAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // text is still null only when the key never appeared, since a null value already threw in
        // the loop.
        if (text == null) {
            throw Util.missingProperty("text", "text", reader)
        }
        return SerializableMarketing(
            text = text,
            barColorSerializable = barColorSerializable,
            textColorSerializable = textColorSerializable
        )
    }

    override fun toJson(writer: JsonWriter, value: SerializableMarketing?) {
        // Null marketing is rejected; wrapping this adapter with nullSafe() writes JSON null
        // instead.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All three names are written even when a color is null; the color adapter decides how
        // that null is written.
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.name("barColor")
        nullableColorAdapter.toJson(writer, value.barColorSerializable)
        writer.name("textColor")
        nullableColorAdapter.toJson(writer, value.textColorSerializable)
        writer.endObject()
    }
}
