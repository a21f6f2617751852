/*
 * Holds Marketing text and optional bar and text colors under the JSON keys text, barColor and
 * textColor. The copy constructor wraps any Marketing, and the color getters fall back to
 * Marketing's defaults when the stored color is null.
 */
package com.talterel.data.serializable

import com.omega_r.libs.omegatypes.Color
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.talterel.domain.entities.Marketing

@JsonClass(generateAdapter = true)
class SerializableMarketing(
    @Json(name = "text")
    override var text: String,
    @Json(name = "barColor")
    var barColorSerializable: Color?,
    @Json(name = "textColor")
    var textColorSerializable: Color?
) : Marketing {
    constructor(marketing: Marketing) : this(
        text = marketing.text,
        barColorSerializable = marketing.barColor,
        textColorSerializable = marketing.textColor
    )

    override val barColor: Color
        get() = barColorSerializable ?: Marketing.DEFAULT_BAR_COLOR
    override val textColor: Color
        get() = textColorSerializable ?: Marketing.DEFAULT_TEXT_COLOR
}
