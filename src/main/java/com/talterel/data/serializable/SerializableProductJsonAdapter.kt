/*
 * Reads and writes SerializableProduct JSON objects by hand, matching each known key to its field
 * through an index-based name table. fromJson gathers the values into locals, checks that the
 * required playStoreId and inAppPrice were present and non-null, then builds the product and
 * applies the currencyCode and isPurchased keys on top of it. toJson writes both the nullable
 * fields and the defaulted properties, so output from one call reads back through the other.
 */
package com.talterel.data.serializable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [SerializableProduct].
 */
class SerializableProductJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SerializableProduct>() {
    /**
     * Order matters: selectName returns an index into this list, and the cases in fromJson depend
     * on it, from 0 for isPurchasedSerialized to 6 for isPurchased.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "isPurchasedSerialized", "currencyCodeSerialized", "playStoreId",
        "inAppPrice", "realPrice", "currencyCode", "isPurchased"
    )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isPurchasedSerialized")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "currencyCodeSerialized")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "storeId")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "isPurchased")

    override fun toString(): String = StringBuilder(41)
        .append("GeneratedJsonAdapter(").append("SerializableProduct").append(')')
        .toString()

    override fun fromJson(reader: JsonReader): SerializableProduct {
        var isPurchasedSerialized: Boolean? = null
        var currencyCodeSerialized: String? = null
        var storeId: String? = null
        var inAppPrice: String? = null
        var realPrice: String? = null
        var currencyCode: String? = null
        var isPurchased: Boolean? = null
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> isPurchasedSerialized = nullableBooleanAdapter.fromJson(reader)
                1 -> currencyCodeSerialized = nullableStringAdapter.fromJson(reader)
                // A required string key that holds an explicit JSON null throws, naming both the
                // property and its JSON key.
                2 -> storeId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("storeId", "playStoreId", reader)
                3 -> inAppPrice = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("inAppPrice", "inAppPrice", reader)
                4 -> realPrice = nullableStringAdapter.fromJson(reader)
                5 -> currencyCode = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("currencyCode", "currencyCode", reader)
                6 -> isPurchased = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isPurchased", "isPurchased", reader)
            }
        }
        reader.endObject()
        // A required key that never appeared leaves its local null, and that is reported as a
        // missing property.
        if (storeId == null) {
            throw Util.missingProperty("storeId", "playStoreId", reader)
        }
        if (inAppPrice == null) {
            throw Util.missingProperty("inAppPrice", "inAppPrice", reader)
        }
        return SerializableProduct(
            isPurchasedSerialized = isPurchasedSerialized,
            currencyCodeSerialized = currencyCodeSerialized,
            storeId = storeId,
            inAppPrice = inAppPrice,
            realPrice = realPrice
        ).apply {
            // These lines run after the constructor, so currencyCode and isPurchased override the
            // Serialized keys when both are present. The setters run even when a key is absent:
            // with no currency keys at all, this.currencyCode reads USD and stores it, so
            // currencyCodeSerialized ends up as USD rather than null.
            this.currencyCode = currencyCode ?: this.currencyCode
            this.isPurchased = isPurchased ?: this.isPurchased
        }
    }

    override fun toJson(writer: JsonWriter, value: SerializableProduct?) {
        // Null is rejected here, so writing a nullable product needs the nullSafe wrapper around
        // this adapter.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("isPurchasedSerialized")
        nullableBooleanAdapter.toJson(writer, value.isPurchasedSerialized)
        writer.name("currencyCodeSerialized")
        nullableStringAdapter.toJson(writer, value.currencyCodeSerialized)
        writer.name("playStoreId")
        stringAdapter.toJson(writer, value.storeId)
        writer.name("inAppPrice")
        stringAdapter.toJson(writer, value.inAppPrice)
        writer.name("realPrice")
        nullableStringAdapter.toJson(writer, value.realPrice)
        writer.name("currencyCode")
        // This value goes through the getter, so a null field is written here as its default, USD,
        // and isPurchased likewise as false.
        stringAdapter.toJson(writer, value.currencyCode)
        writer.name("isPurchased")
        booleanAdapter.toJson(writer, value.isPurchased)
        writer.endObject()
    }
}
