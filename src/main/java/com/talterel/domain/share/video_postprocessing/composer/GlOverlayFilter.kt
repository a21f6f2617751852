package com.talterel.domain.share.video_postprocessing.composer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import com.daasuu.gpuv.egl.filter.GlFilter

/**
 * Draws an overlay of the frame's size over every recorded frame. The overlay is drawn anew
 * through drawCanvas only when haveChanges is set, and kept for the frames after.
 */
abstract class GlOverlayFilter : GlFilter() {

    @Volatile
    protected var haveChanges = true

    private var overlay: Bitmap? = null

    override fun setFrameSize(width: Int, height: Int) {
        super.setFrameSize(width, height)
        overlay?.recycle()
        overlay = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        haveChanges = true
    }

    override fun draw(frame: Canvas) {
        val overlay = overlay ?: return
        if (haveChanges) {
            // Cleared before drawing, so a change made while drawing is drawn on the next frame.
            haveChanges = false
            overlay.eraseColor(Color.TRANSPARENT)
            drawCanvas(Canvas(overlay))
        }
        frame.drawBitmap(overlay, 0f, 0f, null)
    }

    override fun release() {
        super.release()
        overlay?.recycle()
        overlay = null
    }

    protected abstract fun drawCanvas(canvas: Canvas)
}
