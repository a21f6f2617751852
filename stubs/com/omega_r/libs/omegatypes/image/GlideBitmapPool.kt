// Stand-in for the Omega-R types library's Glide bitmap pool (not served by any registry here): lends the bitmap decoders Glide's pool.
package com.omega_r.libs.omegatypes.image

import android.graphics.Bitmap
import com.omega_r.libs.omegatypes.decoders.BitmapPool
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool as GlidePool

class GlideBitmapPool(private val glideBitmapPool: GlidePool) : BitmapPool {

    override fun getDirty(width: Int, height: Int, config: Bitmap.Config): Bitmap =
        glideBitmapPool.getDirty(width, height, config)

    override fun put(bitmap: Bitmap) {
        glideBitmapPool.put(bitmap)
    }
}
