/*
 * Stands between a presenter and any attached GameView instances: each GameView call becomes a
 * ViewCommand that is recorded in the shared command queue and forwarded to every attached view.
 * Each setter follows one order: build the command, pass it to beforeApply, return early when no
 * view is attached, otherwise call the same method on each view and then pass the command to
 * afterApply. The inner command classes hold the call's arguments so the queue can replay them
 * through apply onto a view that attaches later.
 */
package com.talterel.incohearent.ui.screens.game

import com.omegar.mvp.viewstate.ViewCommand
import com.omegar.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.talterel.incohearent.ui.base.`BaseView$$State`

/**
 * V is bounded by GameView so both the base class and the inner commands can call GameView methods
 * on attached views; BaseView methods come from the base class.
 */
open class `GameView$$State`<V : GameView> : `BaseView$$State`<V>(), GameView {
    override fun setCards(cards: List<CardViewData>) {
        val command = SetCardsCommand(cards)
        // beforeApply runs ahead of the empty-view check, so the call is queued even while no view
        // is attached and reaches the view once it attaches.
        mViewCommands.beforeApply(command)
        // With no attached view the method stops here, so neither any view call nor afterApply
        // happens; the queued command is what later restores this state.
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) view.setCards(cards)
        // afterApply runs only after every attached view has received the call.
        mViewCommands.afterApply(command)
    }

    override fun setSwapHintVisible(isVisible: Boolean) {
        val command = SetSwapHintVisibleCommand(isVisible)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) view.setSwapHintVisible(isVisible)
        mViewCommands.afterApply(command)
    }

    override fun setSwipeNextCardHintVisible(isVisible: Boolean) {
        val command = SetSwipeNextCardHintVisibleCommand(isVisible)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) view.setSwipeNextCardHintVisible(isVisible)
        mViewCommands.afterApply(command)
    }

    override fun setRecVisible(isVisible: Boolean) {
        val command = SetRecVisibleCommand(isVisible)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) view.setRecVisible(isVisible)
        mViewCommands.afterApply(command)
    }

    override fun updateGameTimer(secondsLeft: Int) {
        // Each tick creates its own command; under AddToEndSingleStrategy a newer updateGameTimer
        // command takes the place of the older one in the queue, so a view that attaches later
        // gets only the latest seconds value, for example 12 rather than 15, 14, 13 and 12.
        val command = UpdateGameTimerCommand(secondsLeft)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) view.updateGameTimer(secondsLeft)
        mViewCommands.afterApply(command)
    }

    override fun setPreGameHintVisible(isVisible: Boolean) {
        val command = SetPreGameHintVisibleCommand(isVisible)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) view.setPreGameHintVisible(isVisible)
        mViewCommands.afterApply(command)
    }

    override fun setBeginGameHintVisible(isVisible: Boolean) {
        val command = SetBeginGameHintVisibleCommand(isVisible)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) view.setBeginGameHintVisible(isVisible)
        mViewCommands.afterApply(command)
    }

    override fun setBeginRoundTimerVisibleAndValue(isVisible: Boolean, timerValue: Int) {
        val command = SetBeginRoundTimerVisibleAndValueCommand(isVisible, timerValue)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) view.setBeginRoundTimerVisibleAndValue(isVisible, timerValue)
        mViewCommands.afterApply(command)
    }

    override fun setGameTimerVisible(isVisible: Boolean) {
        val command = SetGameTimerVisibleCommand(isVisible)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) view.setGameTimerVisible(isVisible)
        mViewCommands.afterApply(command)
    }

    override fun setCardStackCanScroll(canScroll: Boolean) {
        val command = SetCardStackCanScrollCommand(canScroll)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) view.setCardStackCanScroll(canScroll)
        mViewCommands.afterApply(command)
    }

    /**
     * The string passed to ViewCommand is the command's tag, matching the method name; the
     * strategy groups commands by this tag when deciding which one to replace.
     */
    inner class SetCardStackCanScrollCommand(val canScroll: Boolean) :
        ViewCommand<V>("setCardStackCanScroll", AddToEndSingleStrategy::class.java) {
        override fun apply(view: V) {
            view.setCardStackCanScroll(canScroll)
        }
    }

    inner class SetGameTimerVisibleCommand(val isVisible: Boolean) :
        ViewCommand<V>("setGameTimerVisible", AddToEndSingleStrategy::class.java) {
        override fun apply(view: V) {
            view.setGameTimerVisible(isVisible)
        }
    }

    /**
     * Both arguments are stored, so a replay restores visibility and countdown value in one call.
     */
    inner class SetBeginRoundTimerVisibleAndValueCommand(val isVisible: Boolean, val timerValue: Int) :
        ViewCommand<V>("setBeginRoundTimerVisibleAndValue", AddToEndSingleStrategy::class.java) {
        override fun apply(view: V) {
            view.setBeginRoundTimerVisibleAndValue(isVisible, timerValue)
        }
    }

    inner class SetBeginGameHintVisibleCommand(val isVisible: Boolean) :
        ViewCommand<V>("setBeginGameHintVisible", AddToEndSingleStrategy::class.java) {
        override fun apply(view: V) {
            view.setBeginGameHintVisible(isVisible)
        }
    }

    inner class SetPreGameHintVisibleCommand(val isVisible: Boolean) :
        ViewCommand<V>("setPreGameHintVisible", AddToEndSingleStrategy::class.java) {
        override fun apply(view: V) {
            view.setPreGameHintVisible(isVisible)
        }
    }

    inner class UpdateGameTimerCommand(val secondsLeft: Int) :
        ViewCommand<V>("updateGameTimer", AddToEndSingleStrategy::class.java) {
        override fun apply(view: V) {
            view.updateGameTimer(secondsLeft)
        }
    }

    inner class SetRecVisibleCommand(val isVisible: Boolean) :
        ViewCommand<V>("setRecVisible", AddToEndSingleStrategy::class.java) {
        override fun apply(view: V) {
            view.setRecVisible(isVisible)
        }
    }

    inner class SetSwipeNextCardHintVisibleCommand(val isVisible: Boolean) :
        ViewCommand<V>("setSwipeNextCardHintVisible", AddToEndSingleStrategy::class.java) {
        override fun apply(view: V) {
            view.setSwipeNextCardHintVisible(isVisible)
        }
    }

    inner class SetSwapHintVisibleCommand(val isVisible: Boolean) :
        ViewCommand<V>("setSwapHintVisible", AddToEndSingleStrategy::class.java) {
        override fun apply(view: V) {
            view.setSwapHintVisible(isVisible)
        }
    }

    /**
     * The command keeps the list reference it was given and hands that same reference to the view
     * on replay.
     */
    inner class SetCardsCommand(val cards: List<CardViewData>) :
        ViewCommand<V>("setCards", AddToEndSingleStrategy::class.java) {
        override fun apply(view: V) {
            view.setCards(cards)
        }
    }

}
