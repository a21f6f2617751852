/*
 * Maps domain types that Room cannot store onto strings and back. Enums are stored by constant
 * name, images and colors as URL or hex text, and marketing and product objects as JSON through
 * one shared Moshi instance. Each getter reverses its matching writer, and null passes through
 * both ways.
 */
package com.talterel.data.local.database

import androidx.room.TypeConverter
import com.omega_r.libs.omegatypes.Color
import com.omega_r.libs.omegatypes.image.Image
import com.omega_r.libs.omegatypes.image.UrlImage
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.talterel.data.serializable.HexColorAdapter
import com.talterel.data.serializable.SerializableMarketing
import com.talterel.data.serializable.SerializableProduct
import com.talterel.domain.entities.Card
import com.talterel.domain.entities.Deck
import kotlin.jvm.JvmStatic

object Converters {

    /**
     * Moshi reads nested Color fields with HexColorAdapter, wrapped so that nulls pass through,
     * and builds adapters for Kotlin classes by reflection.
     */
    private val moshi = Moshi.Builder()
        .add(Color::class.java, HexColorAdapter().nullSafe())
        .add(KotlinJsonAdapterFactory())
        .build()

    /**
     * valueOf throws if a stored name matches no constant, so renaming a Cover or Visibility
     * constant makes old rows unreadable.
     */
    @JvmStatic
    @TypeConverter
    fun getCardCoverFromString(name: String) = Card.Cover.valueOf(name)

    @JvmStatic
    @TypeConverter
    fun toCardCoverString(cover: Card.Cover) = cover.name

    @JvmStatic
    @TypeConverter
    fun getDeckVisibilityFromString(name: String) = Deck.Visibility.valueOf(name)

    @JvmStatic
    @TypeConverter
    fun toDeckVisibilityString(visibility: Deck.Visibility) = visibility.name

    @JvmStatic
    @TypeConverter
    fun getImageFromUrlString(url: String?): Image? = url?.let { UrlImage(it) }

    /**
     * Only UrlImage survives: any other Image is written as null and reads back as null.
     */
    @JvmStatic
    @TypeConverter
    fun toImageUrlString(image: Image?) = (image as? UrlImage)?.url

    @JvmStatic
    @TypeConverter
    fun getColorFromHexString(hex: String?): Color? = hex?.let { Color.HexStringColor(it) }

    /**
     * Likewise, colors that are not HexStringColor are stored as null.
     */
    @JvmStatic
    @TypeConverter
    fun toColorHexString(color: Color?) = (color as? Color.HexStringColor)?.hexString

    @JvmStatic
    @TypeConverter
    fun getMarketingFromJsonString(json: String?) =
        json?.let { moshi.adapter(SerializableMarketing::class.java).fromJson(it) }

    @JvmStatic
    @TypeConverter
    fun toMarketingJsonString(marketing: SerializableMarketing?) =
        marketing?.let { moshi.adapter(SerializableMarketing::class.java).toJson(it) }

    @JvmStatic
    @TypeConverter
    fun getProductFromJsonString(json: String?) =
        json?.let { moshi.adapter(SerializableProduct::class.java).fromJson(it) }

    @JvmStatic
    @TypeConverter
    fun toProductJsonString(product: SerializableProduct?) =
        product?.let { moshi.adapter(SerializableProduct::class.java).toJson(it) }

}
