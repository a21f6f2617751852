/*
 * Lets the MVP library attach a HomePresenter to HomeActivity. The binder returns one local
 * presenter field, which asks the activity to create the presenter and then stores it in the
 * activity's presenter property.
 */
package com.talterel.incohearent.ui.screens.home

import com.omegar.mvp.MvpPresenter
import com.omegar.mvp.PresenterBinder
import com.omegar.mvp.presenter.PresenterField
import com.omegar.mvp.presenter.PresenterType

class `HomeActivity$$PresentersBinder` : PresenterBinder<HomeActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<HomeActivity>> {
        return mutableListOf(presenterBinder())
    }

    inner class presenterBinder : PresenterField<HomeActivity>("presenter", PresenterType.LOCAL, null, HomePresenter::class.java) {
        override fun bind(target: HomeActivity, presenter: MvpPresenter<*>) {
            // The cast fails if the provided presenter is not a HomePresenter.
            target.presenter = presenter as HomePresenter
        }

        override fun providePresenter(target: HomeActivity): MvpPresenter<*> {
            return target.providePresenter()
        }
    }
}
