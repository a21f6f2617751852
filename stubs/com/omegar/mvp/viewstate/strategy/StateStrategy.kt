// Stand-in for the Omega-R MVP library (not served by any registry here): the strategies that decide which view commands a view state keeps.
package com.omegar.mvp.viewstate.strategy

import com.omegar.mvp.MvpView
import com.omegar.mvp.viewstate.ViewCommand
import kotlin.reflect.KClass

@Target(AnnotationTarget.FUNCTION, AnnotationTarget.CLASS)
annotation class StateStrategyType(val value: KClass<out StateStrategy>)

interface StateStrategy {

    fun <V : MvpView> beforeApply(currentState: MutableList<ViewCommand<V>>, incomingCommand: ViewCommand<V>)

    fun <V : MvpView> afterApply(currentState: MutableList<ViewCommand<V>>, incomingCommand: ViewCommand<V>)
}

/**
 * Keeps only the latest command of each tag, replayed to every view that attaches.
 */
class AddToEndSingleStrategy : StateStrategy {

    override fun <V : MvpView> beforeApply(currentState: MutableList<ViewCommand<V>>, incomingCommand: ViewCommand<V>) {
        currentState.removeAll { it.tag == incomingCommand.tag }
        currentState.add(incomingCommand)
    }

    override fun <V : MvpView> afterApply(currentState: MutableList<ViewCommand<V>>, incomingCommand: ViewCommand<V>) {}
}

/**
 * Runs once: on the views attached now, or else on the next view that attaches.
 */
class OneExecutionStateStrategy : StateStrategy {

    override fun <V : MvpView> beforeApply(currentState: MutableList<ViewCommand<V>>, incomingCommand: ViewCommand<V>) {
        currentState.add(incomingCommand)
    }

    override fun <V : MvpView> afterApply(currentState: MutableList<ViewCommand<V>>, incomingCommand: ViewCommand<V>) {
        currentState.remove(incomingCommand)
    }
}

/**
 * Never kept: only the views attached at the call get the command.
 */
class SkipStrategy : StateStrategy {

    override fun <V : MvpView> beforeApply(currentState: MutableList<ViewCommand<V>>, incomingCommand: ViewCommand<V>) {}

    override fun <V : MvpView> afterApply(currentState: MutableList<ViewCommand<V>>, incomingCommand: ViewCommand<V>) {}
}
