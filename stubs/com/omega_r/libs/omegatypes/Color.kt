// Stand-in for the Omega-R types library's Color (not served by any registry here): a colour from a hex string or an ARGB int.
package com.omega_r.libs.omegatypes

import android.content.Context

abstract class Color {

    abstract fun getColorInt(context: Context): Int

    /**
     * "#RRGGBB" or "#AARRGGBB"; any other string is refused with IllegalArgumentException.
     */
    data class HexStringColor(val hexString: String) : Color() {

        private val colorInt: Int = parse(hexString)

        override fun getColorInt(context: Context): Int = colorInt

        private companion object {

            fun parse(hexString: String): Int {
                val digits = hexString.removePrefix("#")
                require(digits.isNotEmpty() && digits.all { Character.digit(it, 16) >= 0 }) { "Unknown color: $hexString" }
                val value = digits.toLong(16)
                return when (digits.length) {
                    6 -> (value or 0xFF000000L).toInt()
                    8 -> value.toInt()
                    else -> throw IllegalArgumentException("Unknown color: $hexString")
                }
            }
        }
    }

    data class IntColor(private val colorInt: Int) : Color() {
        override fun getColorInt(context: Context): Int = colorInt
    }

    companion object {

        val BLACK: Color = IntColor(0xFF000000.toInt())

        val WHITE: Color = IntColor(0xFFFFFFFF.toInt())

        fun fromInt(colorInt: Int): Color = IntColor(colorInt)
    }
}
