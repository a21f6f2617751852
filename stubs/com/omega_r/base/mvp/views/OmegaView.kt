// Stand-in for the Omega-R base components library (not served by any registry here): the commands every Omega screen takes, and their view state.
package com.omega_r.base.mvp.views

import com.omega_r.libs.omegatypes.Text
import com.omegar.libs.omegalaunchers.ActivityLauncher
import com.omegar.libs.omegalaunchers.Launcher
import com.omegar.mvp.MvpView
import com.omegar.mvp.viewstate.MvpViewState
import com.omegar.mvp.viewstate.ViewCommand
import com.omegar.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.omegar.mvp.viewstate.strategy.StateStrategyType
import java.io.Serializable

interface OmegaView : MvpView {

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showMessage(message: Text)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showToast(message: Text)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun launch(launcher: Launcher)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun launchForResult(launcher: ActivityLauncher, requestCode: Int)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun exit()

    /**
     * Finishes the view, handing the result to whoever launched it for a result.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun exit(success: Boolean, data: Serializable?)
}

open class `OmegaView$$State`<V : OmegaView> : MvpViewState<V>(), OmegaView {

    override fun showMessage(message: Text) = execute("showMessage") { it.showMessage(message) }

    override fun showToast(message: Text) = execute("showToast") { it.showToast(message) }

    override fun launch(launcher: Launcher) = execute("launch") { it.launch(launcher) }

    override fun launchForResult(launcher: ActivityLauncher, requestCode: Int) =
        execute("launchForResult") { it.launchForResult(launcher, requestCode) }

    override fun exit() = execute("exit") { it.exit() }

    override fun exit(success: Boolean, data: Serializable?) = execute("exit") { it.exit(success, data) }

    private fun execute(tag: String, action: (V) -> Unit) {
        val command = OneExecutionCommand(tag, action)
        mViewCommands.beforeApply(command)
        if (mViews.isEmpty()) {
            return
        }
        mViews.forEach(action)
        mViewCommands.afterApply(command)
    }

    inner class OneExecutionCommand(tag: String, private val action: (V) -> Unit) :
        ViewCommand<V>(tag, OneExecutionStateStrategy::class.java) {
        override fun apply(view: V) = action(view)
    }
}
