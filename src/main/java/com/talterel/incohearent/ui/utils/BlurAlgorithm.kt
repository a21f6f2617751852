/*
 * Blurs a bitmap in place with RenderScript's intrinsic blur. The result is copied back over the
 * input, which is then returned, or null if RenderScript throws.
 */
package com.talterel.incohearent.ui.utils

import android.content.Context
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RSRuntimeException
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

fun doBlur(context: Context, sentBitmap: Bitmap, radius: Int): Bitmap? {
    return try {
        val rs = RenderScript.create(context)
        val input = Allocation.createFromBitmap(
            rs, sentBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT
        )
        val output = Allocation.createTyped(rs, input.type)
        // U8_4 matches four 8-bit channels per pixel as in ARGB_8888, and the intrinsic accepts
        // radii above 0 up to 25.
        val script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
        script.setRadius(radius.toFloat())
        script.setInput(input)
        script.forEach(output)
        // The caller's bitmap is overwritten, so the returned bitmap is the same object as
        // sentBitmap.
        output.copyTo(sentBitmap)
        script.destroy()
        input.destroy()
        output.destroy()
        rs.destroy()
        sentBitmap
    } catch (e: RSRuntimeException) {
        e.printStackTrace()
        null
    }
}
