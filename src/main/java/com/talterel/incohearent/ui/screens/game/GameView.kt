/*
 * Declares the display commands a game presenter sends to its view: the card list, several hint
 * overlays, a recording indicator, the pre-round countdown, the game timer and whether the card
 * stack scrolls. Each method carries AddToEndSingleStrategy, so the view-state replays only the
 * newest call of each method to a view that attaches later.
 */
package com.talterel.incohearent.ui.screens.game

import com.omegar.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.omegar.mvp.viewstate.strategy.StateStrategyType
import com.talterel.incohearent.ui.base.BaseView

interface GameView : BaseView {
    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setCards(cards: List<CardViewData>)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setSwapHintVisible(isVisible: Boolean)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setSwipeNextCardHintVisible(isVisible: Boolean)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setRecVisible(isVisible: Boolean)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun updateGameTimer(secondsLeft: Int)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setPreGameHintVisible(isVisible: Boolean)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setBeginGameHintVisible(isVisible: Boolean)

    /**
     * Visibility and the countdown value travel together, so one replayed command restores both.
     */
    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setBeginRoundTimerVisibleAndValue(isVisible: Boolean, timerValue: Int)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setGameTimerVisible(isVisible: Boolean)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setCardStackCanScroll(canScroll: Boolean)
}
