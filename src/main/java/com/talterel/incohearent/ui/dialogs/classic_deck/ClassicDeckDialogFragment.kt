/*
 * Shows the classic-deck dialog: the annotation supplies its layout, taps on the play area go to
 * the injected presenter, and the banner is redrawn each time the presenter pushes marketing data.
 * The presenter must already be injected when onViewCreated runs, because the bound reference
 * presenter::onUserDidPressedPlay reads the lateinit field there and would throw if it were unset.
 */
package com.talterel.incohearent.ui.dialogs.classic_deck

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.omega_r.base.annotations.OmegaContentView
import com.omegar.libs.omegalaunchers.DialogFragmentLauncher
import com.omegar.mvp.presenter.InjectPresenter
import com.talterel.domain.entities.Marketing
import com.talterel.incohearent.R
import com.talterel.incohearent.ui.base.BaseDialogFragment
import com.talterel.incohearent.ui.utils.setBackgroundColor
import com.talterel.incohearent.ui.utils.setTextColor

@OmegaContentView(layoutRes = R.layout.dialog_classic_deck)
class ClassicDeckDialogFragment : BaseDialogFragment(), ClassicDeckView {

    @InjectPresenter
    override lateinit var presenter: ClassicDeckPresenter

    private val bannerTextView: TextView by bind(R.id.textview_banner)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setOnClickListener(R.id.layout_play, presenter::onUserDidPressedPlay)
    }

    override fun setMarketing(marketing: Marketing?) {
        // A null marketing makes the banner INVISIBLE, not GONE, so it keeps its space in the
        // layout; its earlier text and colors stay as they were.
        bannerTextView.visibility = if (marketing == null) View.INVISIBLE else View.VISIBLE
        marketing?.let {
            bannerTextView.text = it.text
            bannerTextView.setTextColor(it.textColor)
            bannerTextView.setBackgroundColor(it.barColor)
        }
    }

    companion object {
        fun createLauncher() = DialogFragmentLauncher(ClassicDeckDialogFragment::class.java)
    }
}
