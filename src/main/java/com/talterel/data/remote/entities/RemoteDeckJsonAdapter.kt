/*
 * Converts a RemoteDeck to and from a JSON object with Moshi, using one delegate adapter per field
 * type, each fetched once from the Moshi instance at construction. Reading matches each key by
 * index against a fixed name table, keeps the decoded value in a local, and rejects an explicit
 * null for any required field. Unknown keys are skipped, and once the object closes, a missing
 * required field throws. Several JSON keys differ from the property names: "description" is about,
 * "popupHeader" is headerImage, "cover" is coverImage, "storeProduct" is product and
 * "popupBackground" is backgroundImage.
 */
package com.talterel.data.remote.entities

import com.omega_r.libs.omegatypes.Color
import com.omega_r.libs.omegatypes.image.Image
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.talterel.data.serializable.SerializableMarketing
import com.talterel.data.serializable.SerializableProduct
import com.talterel.domain.entities.Deck

class RemoteDeckJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteDeck>() {
    /**
     * The position of each name is the index selectName returns, and the branches 0 to 11 in
     * fromJson rely on it. For example, "storeProduct" is index 6, so reordering or inserting a
     * name here shifts every branch.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "name", "visibility", "description", "popupHeader", "cover",
            "cards", "storeProduct", "id", "popupBackground", "marketing",
            "baseColor", "order"
        )

    /**
     * Shared by name, about and id. The trailing string is only a field label passed to Moshi, not
     * a JSON key.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "name"
    )

    private val visibilityAdapter: JsonAdapter<Deck.Visibility> = moshi.adapter(
        Deck.Visibility::class.java, emptySet(),
        "visibility"
    )

    /**
     * Shared by both required images (popupHeader and cover), even though its label says
     * headerImage.
     */
    private val imageAdapter: JsonAdapter<Image> = moshi.adapter(
        Image::class.java, emptySet(),
        "headerImage"
    )

    private val listOfRemoteCardAdapter: JsonAdapter<List<RemoteCard>> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java,
                RemoteCard::class.java
            ), emptySet(),
            "cards"
        )

    /**
     * Typed as nullable, and its result is stored without a null check. A JSON null for
     * storeProduct therefore leaves product null.
     */
    private val nullableSerializableProductAdapter:
            JsonAdapter<SerializableProduct?> =
        moshi.adapter(
            SerializableProduct::class.java, emptySet(),
            "product"
        )

    /**
     * Resolves the same Image type as imageAdapter. It differs only in its Kotlin nullability,
     * which lets popupBackground be null without an error.
     */
    private val nullableImageAdapter: JsonAdapter<Image?> = moshi.adapter(
        Image::class.java,
        emptySet(), "backgroundImage"
    )

    private val nullableSerializableMarketingAdapter:
            JsonAdapter<SerializableMarketing?> =
        moshi.adapter(
            SerializableMarketing::class.java,
            emptySet(), "marketing"
        )

    private val colorAdapter: JsonAdapter<Color> = moshi.adapter(
        Color::class.java, emptySet(),
        "baseColor"
    )

    /**
     * Int::class.java is the primitive int class, so Moshi supplies its built-in int adapter here.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java, emptySet(),
        "order"
    )


    override fun toString(): String = StringBuilder(32).append("GeneratedJsonAdapter(")
        .append("RemoteDeck").append(')').toString()



    /**
     * Each local starts as null, meaning "not seen yet". If a key appears twice, the later value
     * overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): RemoteDeck {
        var name: String? = null
        var visibility: Deck.Visibility? = null
        var about: String? = null
        var headerImage: Image? = null
        var coverImage: Image? = null
        var cards: List<RemoteCard>? = null
        var product: SerializableProduct? = null
        var id: String? = null
        var backgroundImage: Image? = null
        var marketing: SerializableMarketing? = null
        var baseColor: Color? = null
        var order: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Returns the index of the matching name in options, or -1 for any name not in the
            // table.
            when (reader.selectName(options)) {
                0 -> {
                    name = stringAdapter.fromJson(reader)
                    // An explicit JSON null fails at once with unexpectedNull, which is a
                    // different error from an absent key. The first argument is the Kotlin
                    // property and the second is the JSON key.
                    if (name == null) {
                        throw Util.unexpectedNull(
                            "name", "name",
                            reader
                        )
                    }
                }
                1 -> {
                    visibility = visibilityAdapter.fromJson(reader)
                    if (visibility == null) {
                        throw Util.unexpectedNull(
                            "visibility",
                            "visibility", reader
                        )
                    }
                }
                2 -> {
                    about = stringAdapter.fromJson(reader)
                    // For example, "description": null raises an error that names the property
                    // about and the key description.
                    if (about == null) {
                        throw Util.unexpectedNull(
                            "about",
                            "description", reader
                        )
                    }
                }
                3 -> {
                    headerImage = imageAdapter.fromJson(reader)
                    if (headerImage == null) {
                        throw Util.unexpectedNull(
                            "headerImage",
                            "popupHeader", reader
                        )
                    }
                }
                4 -> {
                    coverImage = imageAdapter.fromJson(reader)
                    if (coverImage == null) {
                        throw Util.unexpectedNull(
                            "coverImage",
                            "cover", reader
                        )
                    }
                }
                5 -> {
                    cards = listOfRemoteCardAdapter.fromJson(reader)
                    if (cards == null) {
                        throw Util.unexpectedNull(
                            "cards", "cards",
                            reader
                        )
                    }
                }
                // Optional field: null or absent both leave product null.
                6 -> product = nullableSerializableProductAdapter.fromJson(reader)
                7 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                // Optional like product: JSON null or an absent popupBackground leaves
                // backgroundImage null.
                8 -> backgroundImage = nullableImageAdapter.fromJson(reader)
                9 -> marketing = nullableSerializableMarketingAdapter.fromJson(reader)
                10 -> {
                    baseColor = colorAdapter.fromJson(reader)
                    if (baseColor == null) {
                        throw Util.unexpectedNull(
                            "baseColor", "baseColor",
                            reader
                        )
                    }
                }
                11 -> {
                    order = intAdapter.fromJson(reader)
                    if (order == null) {
                        throw Util.unexpectedNull(
                            "order", "order",
                            reader
                        )
                    }
                }
                -1 -> {
                    // On a mismatch selectName does not consume the name, so it is skipped first.
                    // skipValue then discards the value, including any nested object or array.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only the nine required fields are checked here. product, backgroundImage and marketing
        // may stay null.
        if (name == null) {
            throw Util.missingProperty("name", "name", reader)
        }
        if (visibility == null) {
            throw Util.missingProperty("visibility", "visibility", reader)
        }
        if (about == null) {
            throw Util.missingProperty("about", "description", reader)
        }
        if (headerImage == null) {
            throw Util.missingProperty("headerImage", "popupHeader", reader)
        }
        if (coverImage == null) {
            throw Util.missingProperty("coverImage", "cover", reader)
        }
        if (cards == null) {
            throw Util.missingProperty("cards", "cards", reader)
        }
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        }
        if (baseColor == null) {
            throw Util.missingProperty("baseColor", "baseColor", reader)
        }
        if (order == null) {
            throw Util.missingProperty("order", "order", reader)
        }
        // The null checks above let Kotlin smart-cast the required locals to non-null. The
        // positional order must match the RemoteDeck constructor.
        return RemoteDeck(
            name,
            visibility,
            about,
            headerImage,
            coverImage,
            cards,
            product,
            id,
            backgroundImage,
            marketing,
            baseColor,
            order
        )
    }

    /**
     * A null deck is rejected. The message refers to Moshi's nullSafe wrapper for callers that
     * need to write nulls.
     */
    override fun toJson(writer: JsonWriter, value_: RemoteDeck?) {
        if (value_ == null) {
            throw NullPointerException(
                "value was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        // Keys are written in the same order as the options table, though reading accepts them in
        // any order.
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("visibility")
        visibilityAdapter.toJson(writer, value_.visibility)
        writer.name("description")
        stringAdapter.toJson(writer, value_.about)
        writer.name("popupHeader")
        imageAdapter.toJson(writer, value_.headerImage)
        writer.name("cover")
        imageAdapter.toJson(writer, value_.coverImage)
        writer.name("cards")
        listOfRemoteCardAdapter.toJson(writer, value_.cards)
        writer.name("storeProduct")
        // For the nullable fields, the writer's serializeNulls setting decides whether a null
        // value keeps its key in the output.
        nullableSerializableProductAdapter.toJson(writer, value_.product)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("popupBackground")
        nullableImageAdapter.toJson(writer, value_.backgroundImage)
        writer.name("marketing")
        nullableSerializableMarketingAdapter.toJson(writer, value_.marketing)
        writer.name("baseColor")
        colorAdapter.toJson(writer, value_.baseColor)
        writer.name("order")
        intAdapter.toJson(writer, value_.order)
        // Closes the object that beginObject opened. Every name written above must be followed by
        // exactly one value for the JSON to stay well formed.
        writer.endObject()
    }
}
