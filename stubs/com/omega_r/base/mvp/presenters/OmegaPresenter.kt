// Stand-in for the Omega-R base components library (not served by any registry here): a presenter that is a main-thread CoroutineScope and launches screens.
package com.omega_r.base.mvp.presenters

import android.util.Log
import com.omega_r.base.mvp.views.OmegaView
import com.omega_r.libs.omegatypes.Text
import com.omegar.libs.omegalaunchers.ActivityLauncher
import com.omegar.libs.omegalaunchers.Launcher
import com.omegar.mvp.MvpPresenter
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import java.io.Serializable
import kotlin.coroutines.CoroutineContext

abstract class OmegaPresenter<V : OmegaView> : MvpPresenter<V>(), CoroutineScope {

    // A failed coroutine reaches handleErrors and leaves the others running.
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main +
        CoroutineExceptionHandler { _, throwable -> handleErrors(throwable) }

    protected open fun handleErrors(throwable: Throwable) {
        Log.e(javaClass.simpleName, "Presenter failure", throwable)
        viewState.showMessage(Text.from(throwable))
    }

    fun launch(launcher: Launcher) = viewState.launch(launcher)

    fun launchForResult(launcher: ActivityLauncher, requestCode: Int) = viewState.launchForResult(launcher, requestCode)

    /**
     * Called when a screen launched with launchForResult returns; true when the request code was
     * handled.
     */
    open fun onLaunchResult(requestCode: Int, success: Boolean, data: Serializable?): Boolean = false

    /**
     * Finishes the view with this result for the presenter that launched it.
     */
    protected fun exit(success: Boolean, data: Serializable?) = viewState.exit(success, data)

    /**
     * A dialog's presenter gets the presenter of the screen that hosts the dialog.
     */
    open fun onAttachParentPresenter(parentPresenter: OmegaPresenter<*>) {}

    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }
}
