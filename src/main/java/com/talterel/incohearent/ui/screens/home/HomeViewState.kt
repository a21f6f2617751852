/*
 * Stands between the presenter and the attached `HomeView` instances. Each call is wrapped in a
 * command, which `mViewCommands.beforeApply` records according to its strategy, and is then
 * forwarded to every attached view. When no view is attached, the command stays queued, and its
 * nested command class `apply` replays it to a view that attaches later.
 */
package com.talterel.incohearent.ui.screens.home

import com.omegar.mvp.viewstate.ViewCommand
import com.omegar.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.talterel.domain.entities.Deck
import com.talterel.incohearent.ui.base.`BaseView$$State`

class `HomeView$$State`<V : HomeView> : `BaseView$$State`<V>(), HomeView {

    override fun setOwnedDecks(decks: List<Deck>) {
        val command = SetOwnedDecksCommand(decks)
        this.mViewCommands.beforeApply(command)
        // With no attached views, only `beforeApply` runs, so the command waits in the queue for
        // replay.
        if (this.mViews != null && !this.mViews.isEmpty()) {
            val views = this.mViews.iterator()

            while (views.hasNext()) {
                val view = views.next()
                view.setOwnedDecks(decks)
            }

            // `afterApply` runs once, after every attached view has received the call.
            this.mViewCommands.afterApply(command)
        }
    }

    override fun setAvailableForPurchaseDecks(decks: List<Deck>) {
        val command = SetAvailableForPurchaseDecksCommand(decks)
        this.mViewCommands.beforeApply(command)
        if (this.mViews != null && !this.mViews.isEmpty()) {
            val views = this.mViews.iterator()

            while (views.hasNext()) {
                val view = views.next()
                view.setAvailableForPurchaseDecks(decks)
            }

            this.mViewCommands.afterApply(command)
        }

    }

    override fun appearContent() {
        val command = AppearContentCommand()
        this.mViewCommands.beforeApply(command)
        if (this.mViews != null && !this.mViews.isEmpty()) {
            val views = this.mViews.iterator()

            while (views.hasNext()) {
                val view = views.next()
                view.appearContent()
            }

            this.mViewCommands.afterApply(command)
        }

    }

    inner class AppearContentCommand :
        ViewCommand<V>("appearContent", AddToEndSingleStrategy::class.java) {
        override fun apply(view: V) {
            view.appearContent()
        }
    }


    /**
     * Holds the list it was given, so a replay delivers that same list.
     */
    inner class SetAvailableForPurchaseDecksCommand(val decks: List<Deck>)
        : ViewCommand<V>("setAvailableForPurchaseDecks", AddToEndSingleStrategy::class.java) {

        override fun apply(view: V) {
            view.setAvailableForPurchaseDecks(decks)
        }
    }

    /**
     * Replay calls `setOwnedDecks` directly on the view, bypassing this class's forwarding method.
     */
    inner class SetOwnedDecksCommand(val decks: List<Deck>) :
        ViewCommand<V>("setOwnedDecks", AddToEndSingleStrategy::class.java) {
        override fun apply(view: V) {
            view.setOwnedDecks(decks)
        }
    }
}
