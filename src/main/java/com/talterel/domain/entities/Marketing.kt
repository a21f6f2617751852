/*
 * Describes a marketing bar's text and colors, with black text on white as defaults.
 */
package com.talterel.domain.entities

import com.omega_r.libs.omegatypes.Color

interface Marketing {

    val text: String

    val textColor: Color

    val barColor: Color

    companion object {
        val DEFAULT_TEXT_COLOR = Color.BLACK

        val DEFAULT_BAR_COLOR = Color.WHITE
    }

}
