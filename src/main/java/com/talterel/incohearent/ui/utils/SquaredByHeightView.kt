package com.talterel.incohearent.ui.utils

import android.content.Context
import android.util.AttributeSet
import android.view.View

class SquaredByHeightView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // Measures with the height spec for both dimensions to keep the view square
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width spec is never used, so layout_width has no effect on the measured width.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec)
    }
}
