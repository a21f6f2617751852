/*
 * Declares what a marketing dialog's presenter can set on its screen: header and background
 * images, a description, a coloured banner, a price and a button style. Each call uses
 * AddToEndSingleStrategy, so the view state keeps only the latest call of each kind and replays it
 * to a view that attaches later.
 */
package com.talterel.incohearent.ui.dialogs.marketing

import com.omega_r.libs.omegatypes.Color
import com.omega_r.libs.omegatypes.Text
import com.omega_r.libs.omegatypes.image.Image
import com.omegar.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.omegar.mvp.viewstate.strategy.StateStrategyType
import com.talterel.incohearent.ui.base.BaseView

interface MarketingView : BaseView {

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setDecorations(header: Image?, background: Image?)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setDescription(description: String)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setBanner(text: String, textColor: Color, barColor: Color)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setPrice(price: Text)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setButtonStyle(style: ButtonStyle)

    enum class ButtonStyle {
        BUY, PLAY
    }

}
