/*
 * A FrameLayout that inflates view_iap_play_button into itself when created. It takes its style
 * from the playControlStyle theme attribute, with the PlayControl style resource as the fallback.
 */
package com.talterel.incohearent.ui.dialogs.marketing.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.omega_r.libs.extensions.view.inflate
import com.talterel.incohearent.R

class IapPlayControl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.playControlStyle,
) : FrameLayout(
    context,
    attrs,
    defStyleAttr,
    R.style.PlayControl,
) {

    init {
        inflate(R.layout.view_iap_play_button, this)
    }

}
