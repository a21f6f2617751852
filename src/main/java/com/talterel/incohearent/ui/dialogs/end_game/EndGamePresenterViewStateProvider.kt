package com.talterel.incohearent.ui.dialogs.end_game

import com.omegar.mvp.MvpView
import com.omegar.mvp.ViewStateProvider
import com.omegar.mvp.viewstate.MvpViewState

class `EndGamePresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * Each call builds a new state object for EndGameView.
     */
    override fun getViewState(): MvpViewState<out MvpView> = `EndGameView$$State`<EndGameView>()

}
