/*
 * Connects UpsellDialogFragment's presenter field to the MVP library. getPresenterFields hands the
 * library one field descriptor. That descriptor's providePresenter builds a new UpsellPresenter,
 * and its bind writes the instance the library chooses into the fragment's presenter property.
 */
package com.talterel.incohearent.ui.dialogs.upsell

import com.omegar.mvp.MvpPresenter
import com.omegar.mvp.PresenterBinder
import com.omegar.mvp.presenter.PresenterField
import com.omegar.mvp.presenter.PresenterType

// The binder is found by its class name, so the name must stay as it is.
class `UpsellDialogFragment$$PresentersBinder` : PresenterBinder<UpsellDialogFragment>() {

    override fun getPresenterFields(): List<PresenterField<UpsellDialogFragment>> {
        // Capacity 1 matches the single injected presenter field.
        val list = ArrayList<PresenterField<UpsellDialogFragment>>(1)
        list.add(presenterBinder())
        return list
    }

    /**
     * The field name "presenter", LOCAL type, null third argument and presenter class together
     * describe which presenter this field receives.
     */
    inner class presenterBinder : PresenterField<UpsellDialogFragment>("presenter",
                PresenterType.LOCAL,
                null,
                UpsellPresenter::class.java) {

        override fun bind(delegate: UpsellDialogFragment, presenter: MvpPresenter<*>) {
            // Unchecked cast: any presenter of another class here throws ClassCastException.
            delegate.presenter = presenter as UpsellPresenter
        }

        override fun providePresenter(delegate: UpsellDialogFragment): MvpPresenter<*> {
            // Ignores the fragment argument, so every call returns a fresh presenter.
            return UpsellPresenter()
        }
    }
}
