/*
 * Tells the MVP library how to fill TutorialDialogFragment's presenter field. It lists one LOCAL
 * presenter field, creates a new TutorialPresenter when the library asks for one, and assigns that
 * presenter back to the fragment.
 */
package com.talterel.incohearent.ui.dialogs.tutorial

import com.omegar.mvp.MvpPresenter
import com.omegar.mvp.PresenterBinder
import com.omegar.mvp.presenter.PresenterField
import com.omegar.mvp.presenter.PresenterType

class `TutorialDialogFragment$$PresentersBinder` : PresenterBinder<TutorialDialogFragment>() {

    override fun getPresenterFields(): List<PresenterField<TutorialDialogFragment>> =
        arrayListOf(presenterBinder())

    inner class presenterBinder :
        PresenterField<TutorialDialogFragment>("presenter", PresenterType.LOCAL, null, TutorialPresenter::class.java) {
        override fun bind(delegate: TutorialDialogFragment, presenter: MvpPresenter<*>) {
            // The cast depends on this field's presenter coming from providePresenter below.
            delegate.presenter = presenter as TutorialPresenter
        }

        override fun providePresenter(delegate: TutorialDialogFragment): MvpPresenter<*> {
            return TutorialPresenter()
        }
    }

}
