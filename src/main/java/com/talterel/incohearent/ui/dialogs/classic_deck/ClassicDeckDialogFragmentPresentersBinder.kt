/*
 * Tells the MVP library how to fill ClassicDeckDialogFragment's presenter field. It reports a
 * single LOCAL field named presenter, builds a fresh ClassicDeckPresenter whenever the library
 * asks for one, and writes back into the fragment the presenter the library hands over.
 */
package com.talterel.incohearent.ui.dialogs.classic_deck

import com.omegar.mvp.MvpPresenter
import com.omegar.mvp.PresenterBinder
import com.omegar.mvp.presenter.PresenterField
import com.omegar.mvp.presenter.PresenterType

class `ClassicDeckDialogFragment$$PresentersBinder` : PresenterBinder<ClassicDeckDialogFragment>() {

    inner class presenterBinder : PresenterField<ClassicDeckDialogFragment>("presenter", PresenterType.LOCAL, null, ClassicDeckPresenter::class.java) {

        override fun bind(fragment: ClassicDeckDialogFragment, presenter: MvpPresenter<*>) {
            // The cast throws at runtime if the library passes any presenter other than a
            // ClassicDeckPresenter.
            fragment.presenter = presenter as ClassicDeckPresenter
        }

        override fun providePresenter(fragment: ClassicDeckDialogFragment): MvpPresenter<*> {
            return ClassicDeckPresenter()
        }

    }

    override fun getPresenterFields(): List<PresenterField<in ClassicDeckDialogFragment>> {
        val list = ArrayList<PresenterField<in ClassicDeckDialogFragment>>(1)
        list.add(presenterBinder())
        return list
    }
}
