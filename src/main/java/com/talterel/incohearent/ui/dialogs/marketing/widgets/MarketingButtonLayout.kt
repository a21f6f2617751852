/*
 * A FrameLayout that inflates view_purchase_button into itself and lets callers set the price
 * shown in it.
 */
package com.talterel.incohearent.ui.dialogs.marketing.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.omega_r.libs.extensions.view.inflate
import com.omega_r.libs.omegatypes.Text
import com.omega_r.libs.omegatypes.setText
import com.talterel.incohearent.R

class MarketingButtonLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val priceTextView: TextView

    init {
        inflate(R.layout.view_purchase_button, this)
        // This lookup must come after inflate, because textview_price exists in this view only
        // once the layout has been added.
        priceTextView = findViewById(R.id.textview_price)
    }

    fun setPrice(price: Text) {
        // The Text goes through the omegatypes setText extension rather than being set as a plain
        // string.
        priceTextView.setText(price)
    }
}
