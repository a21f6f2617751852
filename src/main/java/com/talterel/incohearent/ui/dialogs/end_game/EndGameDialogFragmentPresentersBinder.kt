/*
 * Connects EndGameDialogFragment to its presenter for the MVP library. It reports one presenter
 * field, obtains the presenter from the fragment's providePresenter and writes it into the
 * presenter property.
 */
package com.talterel.incohearent.ui.dialogs.end_game

import com.omegar.mvp.MvpPresenter
import com.omegar.mvp.PresenterBinder
import com.omegar.mvp.presenter.PresenterField
import com.omegar.mvp.presenter.PresenterType

class `EndGameDialogFragment$$PresentersBinder` : PresenterBinder<EndGameDialogFragment>() {

    override fun getPresenterFields(): List<PresenterField<EndGameDialogFragment>> {
        val presenterFields = ArrayList<PresenterField<EndGameDialogFragment>>(1)
        presenterFields.add(presenterBinder())
        return presenterFields
    }

    inner class presenterBinder : PresenterField<EndGameDialogFragment>(
            "presenter",
            PresenterType.LOCAL,
            null,
            EndGamePresenter::class.java
    ) {
        /**
         * The cast throws if the library passes a presenter of another type.
         */
        override fun bind(target: EndGameDialogFragment, presenter: MvpPresenter<*>) { target.presenter = presenter as EndGamePresenter }

        /**
         * Defers to the fragment, so the deck id comes from its arguments.
         */
        override fun providePresenter(delegateView: EndGameDialogFragment): MvpPresenter<*> = delegateView.providePresenter()
    }
}
