/*
 * Supplies the view-state object for GamePresenter, always a new GameView$$State instance.
 */
package com.talterel.incohearent.ui.screens.game

import com.omegar.mvp.MvpView
import com.omegar.mvp.ViewStateProvider
import com.omegar.mvp.viewstate.MvpViewState

class `GamePresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `GameView$$State`()

}
