/*
 * Lists the view commands for the home screen. Under `AddToEndSingleStrategy`, each new call
 * replaces any queued call of the same command, so a reattached view gets only the latest deck
 * lists and reveal.
 */
package com.talterel.incohearent.ui.screens.home

import com.omegar.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.omegar.mvp.viewstate.strategy.StateStrategyType
import com.talterel.domain.entities.Deck
import com.talterel.incohearent.ui.base.BaseView

interface HomeView : BaseView {
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setOwnedDecks(decks: List<Deck>)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setAvailableForPurchaseDecks(decks: List<Deck>)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun appearContent()
}
