/*
 * Maps images to their URL strings and back for Moshi: non-URL images are written as null, and a
 * null string reads as a null image.
 */
package com.talterel.data.serializable

import com.omega_r.libs.omegatypes.image.Image
import com.omega_r.libs.omegatypes.image.UrlImage
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ImageAdapter {

    @ToJson
    fun toJson(image: Image?): String? {
        return when (image) {
            is UrlImage -> image.url
            // only url images can be written
            else -> null
        }
    }

    @FromJson
    fun fromJson(string: String?): Image? {
        return string?.let { UrlImage(it) }
    }

}
