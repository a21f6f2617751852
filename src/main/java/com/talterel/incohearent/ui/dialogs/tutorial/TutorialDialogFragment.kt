/*
 * Shows the dialog_tutorial layout and sends presses on the OK button to the presenter, which
 * closes the dialog. The companion builds the launcher that other screens use to open this dialog.
 */
package com.talterel.incohearent.ui.dialogs.tutorial

import android.os.Bundle
import android.view.View
import com.omega_r.base.annotations.OmegaContentView
import com.omegar.libs.omegalaunchers.DialogFragmentLauncher
import com.omegar.mvp.presenter.InjectPresenter
import com.talterel.incohearent.R
import com.talterel.incohearent.ui.base.BaseDialogFragment

@OmegaContentView(layoutRes = R.layout.dialog_tutorial)
class TutorialDialogFragment : BaseDialogFragment(), TutorialView {

    @InjectPresenter
    override lateinit var presenter: TutorialPresenter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This is done in onViewCreated because button_ok exists only after the view has been
        // created.
        setOnClickListener(R.id.button_ok, presenter::onConfirmPressed)
    }

    companion object {

        fun createLauncher() = DialogFragmentLauncher(TutorialDialogFragment::class.java)
    }

}
