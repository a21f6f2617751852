/*
 * Supplies the marketing presenter's view state: each getViewState call constructs a new
 * `MarketingView$$State`.
 */
package com.talterel.incohearent.ui.dialogs.marketing

import com.omegar.mvp.MvpView
import com.omegar.mvp.ViewStateProvider
import com.omegar.mvp.viewstate.MvpViewState

open class `MarketingPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `MarketingView$$State`()

}
