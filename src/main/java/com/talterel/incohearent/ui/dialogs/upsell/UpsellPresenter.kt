/*
 * Presenter for the upsell dialog, tagged with the UP_SELL_POPUP screen. A confirm tap opens a
 * page through BasePresenter, and that page's close callback tells the view to exit.
 */
package com.talterel.incohearent.ui.dialogs.upsell

import com.omegar.mvp.InjectViewState
import com.talterel.domain.analytics.Screens
import com.talterel.domain.interaction_feedback.FeedbackManager
import com.talterel.incohearent.di.getFeedbackManager
import com.talterel.incohearent.ui.base.BasePresenter

@InjectViewState
class UpsellPresenter : BasePresenter<UpsellView>(Screens.UP_SELL_POPUP) {

    /**
     * Resolved once, when the presenter is constructed.
     */
    private val feedbackManager = getFeedbackManager()

    fun onConfirmPressed() {
        openAmazonPage()
    }

    override fun onAmazonPageClosed() {
        viewState.exit()
    }

    override fun onDestroy() {
        // Sent before the base teardown runs.
        feedbackManager.send(FeedbackManager.Event.EXITING_WINDOW)
        super.onDestroy()
    }

}
