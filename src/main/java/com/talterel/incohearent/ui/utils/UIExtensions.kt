/*
 * Text view helpers: one adds the underline paint flag, and a backgroundColor property reads and
 * writes a plain color drawable background as a library Color.
 */
package com.talterel.incohearent.ui.utils

import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.widget.TextView
import com.omega_r.libs.omegatypes.Color

/**
 * Applies underline to a text view
 */
fun TextView.applyUnderline() {
    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
}

var TextView.backgroundColor: Color?
    get() = (background as? ColorDrawable)?.color?.let { Color.fromInt(it) }
    set(value) = value?.getColorInt(context)?.let(::setBackgroundColor) ?: setBackground(null)
