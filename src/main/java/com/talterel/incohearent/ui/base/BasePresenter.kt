/*
 * Presenter base that adds analytics, delayed launches and an Amazon web page. openAmazonPage
 * opens the page under its own request code and logs a button click for this screen. When that
 * request returns, onLaunchResult calls the onAmazonPageClosed hook. Other codes go to the
 * superclass, so subclasses can add their own codes in the same way.
 */
package com.talterel.incohearent.ui.base

import com.omega_r.base.mvp.presenters.OmegaPresenter
import com.omega_r.libs.omegaintentbuilder.OmegaIntentBuilder
import com.omegar.libs.omegalaunchers.Launcher
import com.talterel.domain.analytics.Buttons
import com.talterel.domain.analytics.Screens
import com.talterel.domain.analytics.entities.Event
import com.talterel.domain.utils.launchDelayed
import com.talterel.incohearent.BuildConfig
import java.io.Serializable

/**
 * Default wait, in milliseconds, before launchDelayed opens the launcher.
 */
private const val DEFAULT_LAUNCH_DELAY = 250L

private const val REQUEST_CODE_AMAZON = 5589

abstract class BasePresenter<V : BaseView>(protected val screen: Screens? = null) : OmegaPresenter<V>() {

    protected val analyticsManager = com.talterel.incohearent.di.getAnalyticsManager()

    fun launchDelayed(launcher: Launcher, delayMilliseconds: Long = DEFAULT_LAUNCH_DELAY) {
        // With the default, launch runs about 250 ms after the call.
        launchDelayed(delayMilliseconds) {
            launch(launcher)
        }
    }

    protected fun openAmazonPage() {
        launchForResult(OmegaIntentBuilder.web(BuildConfig.LINK_AMAZON), REQUEST_CODE_AMAZON)
        analyticsManager.trackEvent(Event.ButtonClickEvent(screen, Buttons.BUY_ON_AMAZON))
    }

    override fun onLaunchResult(requestCode: Int, success: Boolean, data: Serializable?): Boolean {
        when (requestCode) {
            REQUEST_CODE_AMAZON -> {
                onAmazonPageClosed()
            }
            else -> return super.onLaunchResult(requestCode, success, data)
        }
        // Returning true marks the result as handled, so it is not passed on.
        return true
    }

    protected open fun onAmazonPageClosed() {}

    /**
     * Hook a child presenter can call when the game-end dialog closes; it does nothing by default.
     */
    internal open fun onGameEndDialogFinished(needToShowUpsell: Boolean) {}

}
