/*
 * Gives the MVP framework a fresh `HomeView$$State` whenever `HomePresenter` needs a view state.
 */
package com.talterel.incohearent.ui.screens.home

import com.omegar.mvp.MvpView
import com.omegar.mvp.ViewStateProvider
import com.omegar.mvp.viewstate.MvpViewState

class `HomePresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `HomeView$$State`<HomeView>()
    }
}
