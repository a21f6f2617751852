/*
 * View-state proxy for BaseView that records each logo-loading call as a command. The call is then
 * sent to every attached view. With no views attached it still stores the command, so a view that
 * attaches later gets the latest state.
 */
package com.talterel.incohearent.ui.base

import com.omega_r.base.mvp.views.`OmegaView$$State`
import com.omegar.mvp.viewstate.ViewCommand
import com.omegar.mvp.viewstate.strategy.AddToEndSingleStrategy

open class `BaseView$$State`<V : BaseView> : `OmegaView$$State`<V>(), BaseView {

    override fun setLogoLoadingVisible(isVisible: Boolean, forced: Boolean) {
        val viewCommand = SetLogoLoadingVisibleCommand(isVisible, forced)
        // The command is recorded before the early return, so it survives while no view is
        // attached.
        mViewCommands.beforeApply(viewCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.setLogoLoadingVisible(isVisible, forced)
        }
        mViewCommands.afterApply(viewCommand)
    }

    inner class SetLogoLoadingVisibleCommand(
        val isVisible: Boolean,
        val forced: Boolean
    ) : ViewCommand<V>("setLogoLoadingVisible", AddToEndSingleStrategy::class.java) {
        override fun apply(view: V) {
            view.setLogoLoadingVisible(isVisible, forced)
        }

    }

}
