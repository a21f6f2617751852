/*
 * Upsell dialog whose layout comes from the annotation. It receives its presenter through
 * injection and passes the OK button tap on to that presenter.
 */
package com.talterel.incohearent.ui.dialogs.upsell

import android.os.Bundle
import android.view.View
import com.omega_r.base.annotations.OmegaContentView
import com.omegar.libs.omegalaunchers.DialogFragmentLauncher
import com.omegar.mvp.presenter.InjectPresenter
import com.talterel.incohearent.R
import com.talterel.incohearent.ui.base.BaseDialogFragment

@OmegaContentView(layoutRes = R.layout.dialog_upsell)
class UpsellDialogFragment : BaseDialogFragment(), UpsellView {

    companion object {
        /**
         * Takes no arguments, so every launch shows the same dialog.
         */
        fun createLauncher(): DialogFragmentLauncher {
            return DialogFragmentLauncher(UpsellDialogFragment::class.java)
        }
    }

    /**
     * Filled by the binder; reading it before then throws UninitializedPropertyAccessException.
     */
    @InjectPresenter
    override lateinit var presenter: UpsellPresenter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The bound reference reads presenter now, so injection must already have happened.
        setOnClickListener(R.id.button_ok, presenter::onConfirmPressed)
    }

}
