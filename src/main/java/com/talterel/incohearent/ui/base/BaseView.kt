/*
 * Base view contract whose logo-loading call keeps only its latest state, which is replayed to
 * views that attach later.
 */
package com.talterel.incohearent.ui.base

import com.omega_r.base.mvp.views.OmegaView
import com.omegar.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.omegar.mvp.viewstate.strategy.StateStrategyType

interface BaseView : OmegaView {

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setLogoLoadingVisible(isVisible: Boolean, forced: Boolean = false)

}
