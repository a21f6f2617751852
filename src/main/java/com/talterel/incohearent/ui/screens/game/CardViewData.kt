/*
 * Mutable display state for one game card: which side shows, and whether and with what countdown
 * value the start timer appears.
 */
package com.talterel.incohearent.ui.screens.game

import com.talterel.domain.entities.Card
import com.talterel.incohearent.ui.screens.game.widgets.GameCardView

data class CardViewData(val card: Card,
                        var isShowingTimer: Boolean,
                        var timerValue: Int,
                        var side: GameCardView.Side) {

    companion object {
        /**
         * Any value of 0 or below, this one included, leaves the timer text blank.
         */
        const val TIMER_NO_VALUE = -1
    }
}
