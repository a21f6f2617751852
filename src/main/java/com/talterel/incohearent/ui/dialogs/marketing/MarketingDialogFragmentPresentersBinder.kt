/*
 * Links MarketingDialogFragment to the MVP library by describing its single presenter field. The
 * library reads the field list, calls providePresenter to build the presenter through the
 * fragment's own factory, then calls bind to store it in the lateinit property.
 */
package com.talterel.incohearent.ui.dialogs.marketing

import com.omegar.mvp.MvpPresenter
import com.omegar.mvp.PresenterBinder
import com.omegar.mvp.presenter.PresenterField
import com.omegar.mvp.presenter.PresenterType

class `MarketingDialogFragment$$PresentersBinder` : PresenterBinder<MarketingDialogFragment>() {

    override fun getPresenterFields(): List<PresenterField<MarketingDialogFragment>> {
        val presenters = ArrayList<PresenterField<MarketingDialogFragment>>(1)
        presenters.add(presenterBinder())
        return presenters
    }

    /**
     * The field is named presenter, of LOCAL type, with a null tag.
     */
    inner class presenterBinder : PresenterField<MarketingDialogFragment>("presenter", PresenterType.LOCAL, null, MarketingPresenter::class.java) {

        override fun bind(fragment: MarketingDialogFragment, presenter: MvpPresenter<*>) {
            // The cast throws if the library passes a presenter of any other class.
            fragment.presenter = presenter as MarketingPresenter
        }
        override fun providePresenter(fragment: MarketingDialogFragment): MvpPresenter<*> {
            return fragment.providePresenter()
        }
    }
}
