/*
 * Converts Moshi colors to and from JSON strings, writing only hex-string colors and turning
 * strings that fail to parse into null.
 */
package com.talterel.data.serializable

import com.omega_r.libs.omegatypes.Color
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

class HexColorAdapter : JsonAdapter<Color>() {
    @ToJson
    override fun toJson(writer: JsonWriter, value: Color?) {
        val string = when (value) {
            is Color.HexStringColor -> value.hexString
            // only hex string colors can be written
            else -> null
        }
        // Any other kind of color leaves string null, so a JSON null is written in its place.
        writer.value(string)
    }

    @FromJson
    override fun fromJson(reader: JsonReader): Color? {
        val string = reader.nextString()
        return try {
            Color.HexStringColor(string)
        } catch (e: IllegalArgumentException) {
            // A string that HexStringColor rejects is logged and read as null instead of failing
            // the whole parse.
            e.printStackTrace()
            null
        }
    }
}
