/*
 * Gives the MVP library a new TutorialView$$State to use as TutorialPresenter's viewState.
 */
package com.talterel.incohearent.ui.dialogs.tutorial

import com.omegar.mvp.MvpView
import com.omegar.mvp.ViewStateProvider
import com.omegar.mvp.viewstate.MvpViewState

class `TutorialPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> =
        `TutorialView$$State`<TutorialView>()

}
