// Stand-in for the Omega-R MVP library (not served by any registry here): the view state that records view commands and replays them to attached views.
package com.omegar.mvp.viewstate

import com.omegar.mvp.MvpView
import com.omegar.mvp.viewstate.strategy.StateStrategy

abstract class MvpViewState<V : MvpView> {

    protected val mViews: MutableSet<V> = LinkedHashSet()

    protected val mViewCommands = ViewCommands<V>()

    fun attachView(view: V) {
        if (mViews.add(view)) {
            mViewCommands.reapply(view)
        }
    }

    fun detachView(view: V) {
        mViews.remove(view)
    }
}

abstract class ViewCommand<V : MvpView>(val tag: String, val strategyType: Class<out StateStrategy>) {

    internal val strategy: StateStrategy = strategyType.getDeclaredConstructor().newInstance()

    abstract fun apply(view: V)
}

class ViewCommands<V : MvpView> {

    private val state = ArrayList<ViewCommand<V>>()

    fun beforeApply(command: ViewCommand<V>) = command.strategy.beforeApply(state, command)

    fun afterApply(command: ViewCommand<V>) = command.strategy.afterApply(state, command)

    fun reapply(view: V) {
        for (command in ArrayList(state)) {
            command.apply(view)
            afterApply(command)
        }
    }
}
