/*
 * Gives UpsellPresenter its view state, a new UpsellView$$State on every getViewState call.
 */
package com.talterel.incohearent.ui.dialogs.upsell

import com.omegar.mvp.MvpView
import com.omegar.mvp.ViewStateProvider
import com.omegar.mvp.viewstate.MvpViewState

class `UpsellPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `UpsellView$$State`<UpsellView>()
    }

}
