/*
 * Renders a string as a watermark bitmap: it inflates one of two layouts chosen by isAnswer, puts
 * the string in its text view, then measures and lays out the detached view itself so drawToBitmap
 * has a size.
 */
package com.talterel.domain.share.video_postprocessing.composer

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.view.drawToBitmap
import com.talterel.domain.R

internal class BitmapGenerator(private val context: Context, private val watermarkWidth: Int) {

    fun String.createWatermarkBitmap(isAnswer: Boolean): Bitmap {
        val height = context.resources.getDimensionPixelSize(R.dimen.watermark_height)

        val layoutId = if (isAnswer) R.layout.view_video_watermark_answer else R.layout.view_video_watermark_gebberish
        val view = LayoutInflater.from(context).inflate(layoutId, null)
        val textView = view.findViewById<TextView>(R.id.textview_answer)
        textView.text = this
        // EXACTLY specs fix the bitmap size to watermarkWidth by the dimension height, whatever
        // the length of the text.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(watermarkWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )

        view.layout(0, 0, view.measuredWidth, view.measuredHeight)

        return view.drawToBitmap()
    }
}
