/*
 * Supplies ClassicDeckPresenter's view state: each call returns a new ClassicDeckView$$State,
 * which stands between the presenter and the views attached to it.
 */
package com.talterel.incohearent.ui.dialogs.classic_deck

import com.omegar.mvp.MvpView
import com.omegar.mvp.ViewStateProvider
import com.omegar.mvp.viewstate.MvpViewState

class `ClassicDeckPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ClassicDeckView$$State`<ClassicDeckView>()
    }
}
