/*
 * Base activity whose logo-loading toggle finds the LogoLoadingView by id and shows or hides it,
 * doing nothing when the layout lacks one.
 */
package com.talterel.incohearent.ui.base

import com.omega_r.base.components.OmegaActivity
import com.talterel.incohearent.R
import com.talterel.incohearent.ui.screens.splash.LogoLoadingView

abstract class BaseActivity : OmegaActivity(), BaseView {

    override fun setLogoLoadingVisible(isVisible: Boolean, forced: Boolean) {
        findViewById<LogoLoadingView?>(R.id.logoloadingview)?.apply {
            if (isVisible) appear(forced) else disappear(forced)
        }
    }

}
