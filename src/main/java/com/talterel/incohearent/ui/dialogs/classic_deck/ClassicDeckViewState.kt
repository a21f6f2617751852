/*
 * Sits between the presenter and its views. Each setMarketing call becomes a command that goes
 * through the command queue and is sent to every attached view, so a view that attaches later can
 * have it replayed.
 */
package com.talterel.incohearent.ui.dialogs.classic_deck

import com.omegar.mvp.viewstate.ViewCommand
import com.omegar.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.talterel.domain.entities.Marketing
import com.talterel.incohearent.ui.base.`BaseView$$State`

open class `ClassicDeckView$$State`<V : ClassicDeckView> : `BaseView$$State`<V>(), ClassicDeckView {

    override fun setMarketing(marketing: Marketing?) {
        val command = SetMarketingCommand(marketing)
        // beforeApply is called whether or not any view is attached, while afterApply runs only
        // after the views have received the call.
        mViewCommands.beforeApply(command)

        if (mViews != null && mViews.isNotEmpty()) {
            mViews.forEach { view ->
                view.setMarketing(marketing)
            }

            mViewCommands.afterApply(command)
        }
    }

    inner class SetMarketingCommand internal constructor(
        val marketing: Marketing?
    ) : ViewCommand<V>("setMarketing", AddToEndSingleStrategy::class.java) {
        override fun apply(view: V) {
            view.setMarketing(marketing)
        }
    }
}
