// Stand-in for the Omega-R types library's bitmap decoders (not served by any registry here): the decoder in use and the pool it may reuse bitmaps from.
package com.omega_r.libs.omegatypes.decoders

import android.graphics.Bitmap
import java.io.InputStream

abstract class BitmapDecoders {

    /**
     * Null when the stream holds no image that can be decoded.
     */
    abstract fun decodeStream(stream: InputStream): Bitmap?

    companion object {

        var current: BitmapDecoders = SimpleBitmapDecoders()
    }
}

interface BitmapPool {

    /**
     * A bitmap of that size and config whose pixels are not cleared.
     */
    fun getDirty(width: Int, height: Int, config: Bitmap.Config): Bitmap

    fun put(bitmap: Bitmap)
}
