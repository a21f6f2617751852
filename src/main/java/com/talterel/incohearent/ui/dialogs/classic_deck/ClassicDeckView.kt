/*
 * Declares what the classic-deck presenter can ask of its view.
 */
package com.talterel.incohearent.ui.dialogs.classic_deck

import com.omegar.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.omegar.mvp.viewstate.strategy.StateStrategyType
import com.talterel.domain.entities.Marketing
import com.talterel.incohearent.ui.base.BaseView

interface ClassicDeckView : BaseView {
    /**
     * AddToEndSingleStrategy keeps only the latest setMarketing call, so a view that attaches
     * again gets the last banner once.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setMarketing(marketing: Marketing?)
}
