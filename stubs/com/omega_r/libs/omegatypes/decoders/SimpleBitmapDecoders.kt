// Stand-in for the Omega-R types library's simple bitmap decoders (not served by any registry here): decodes with BitmapFactory, into a pooled bitmap when a pool is given.
package com.omega_r.libs.omegatypes.decoders

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.InputStream

class SimpleBitmapDecoders(private val bitmapPool: BitmapPool? = null) : BitmapDecoders() {

    override fun decodeStream(stream: InputStream): Bitmap? {
        val bytes = stream.readBytes()
        val options = BitmapFactory.Options().apply { inMutable = true }
        if (bitmapPool != null) {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
            if (bounds.outWidth > 0 && bounds.outHeight > 0) {
                options.inBitmap = bitmapPool.getDirty(bounds.outWidth, bounds.outHeight, Bitmap.Config.ARGB_8888)
            }
        }
        return try {
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
        } catch (e: IllegalArgumentException) {
            // The pooled bitmap cannot take this image: it goes back and a new bitmap is decoded.
            options.inBitmap?.let { bitmapPool?.put(it) }
            options.inBitmap = null
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
        }
    }
}
