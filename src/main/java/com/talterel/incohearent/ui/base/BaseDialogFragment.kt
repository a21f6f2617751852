/*
 * Base dialog fragment that draws without a title using the FragmentDialog style and closes when
 * its root layout is tapped. It drives a BlurEngine from its lifecycle: attach hands it the host
 * activity, resume passes the retainInstance flag, and dismiss and detach tell it to stop. Its
 * logo-loading toggle works the same way as the activity's.
 */
package com.talterel.incohearent.ui.base

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import com.omega_r.base.components.OmegaDialogFragment
import com.talterel.incohearent.R
import com.talterel.incohearent.ui.screens.splash.LogoLoadingView
import com.talterel.incohearent.ui.utils.BlurEngine

abstract class BaseDialogFragment : OmegaDialogFragment(), BaseView {

    private val blurEngine = BlurEngine()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NO_TITLE, R.style.FragmentDialog)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The engine only gets an activity while one is attached; without one, attach is skipped.
        activity?.let { blurEngine.onAttach(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A tap on the root layout closes the dialog by default; subclasses override onRootPressed
        // to change this.
        setOnClickListener(R.id.layout_root) {
            onRootPressed()
        }
    }

    open fun onRootPressed() {
        dismiss()
    }

    override fun onResume() {
        super.onResume()
        // Resume runs on every return to the foreground, not only the first, so the engine sees it
        // each time.
        blurEngine.onResume(retainInstance)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        blurEngine.onDismiss()
    }

    override fun onDetach() {
        super.onDetach()
        blurEngine.onDetach()
    }

    override fun setLogoLoadingVisible(isVisible: Boolean, forced: Boolean) {
        findViewById<LogoLoadingView?>(R.id.logoloadingview)?.apply {
            if (isVisible) appear(forced) else disappear(forced)
        }
    }

}
