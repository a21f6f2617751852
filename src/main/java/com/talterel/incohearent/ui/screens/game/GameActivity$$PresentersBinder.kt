/*
 * Hands the presentation framework the single presenter field of GameActivity: it gets the
 * presenter from the activity's own providePresenter and writes it back into activity.presenter.
 */
package com.talterel.incohearent.ui.screens.game

import com.omegar.mvp.MvpPresenter
import com.omegar.mvp.PresenterBinder
import com.omegar.mvp.presenter.PresenterField
import com.omegar.mvp.presenter.PresenterType

class `GameActivity$$PresentersBinder` : PresenterBinder<GameActivity>() {

    override fun getPresenterFields(): List<PresenterField<GameActivity>> = ArrayList<PresenterField<GameActivity>>(1).also {
        it.add(presenterBinder())
    }

    inner class presenterBinder : PresenterField<GameActivity>("presenter", PresenterType.LOCAL, null,
                                                               GamePresenter::class.java) {

        override fun bind(activity: GameActivity, presenter: MvpPresenter<*>) {
            // The cast holds because this field is declared with GamePresenter::class.java and its
            // presenter comes from providePresenter.
            activity.presenter = presenter as GamePresenter
        }

        override fun providePresenter(activity: GameActivity): MvpPresenter<*> = activity.providePresenter()
    }
}
