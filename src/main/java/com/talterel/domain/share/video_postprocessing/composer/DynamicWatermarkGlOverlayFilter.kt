/*
 * Draws a swappable watermark bitmap onto an overlay canvas, shifted down by a fraction of the
 * canvas height; each swap sets haveChanges and recycles the previous bitmap.
 */
package com.talterel.domain.share.video_postprocessing.composer

import android.graphics.Bitmap
import android.graphics.Canvas

internal class DynamicWatermarkGlOverlayFilter(private val paddingTopMultiplier: Float) : GlOverlayFilter() {

    @Volatile
    private var bitmap: Bitmap? = null

    /**
     * Synchronized with updateWatermarkBitmap, so the bitmap cannot be recycled between the check
     * and the draw.
     */
    @Synchronized
    override fun drawCanvas(canvas: Canvas) {
        val bitmap = bitmap ?: return

        if (!bitmap.isRecycled) {
            // With paddingTopMultiplier 0.1 on a 1000px-high canvas, the bitmap's top edge sits at
            // y=100.
            canvas.drawBitmap(bitmap, 0f, canvas.height * paddingTopMultiplier, null)
        }
    }

    @Synchronized
    fun updateWatermarkBitmap(newBitmap: Bitmap?) {
        val currentBitmap = bitmap
        bitmap = newBitmap
        haveChanges = true
        currentBitmap?.recycle()
    }
}
