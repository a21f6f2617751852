/*
 * Closes the tutorial when it is confirmed, and reports an exiting-window event to the feedback
 * manager when the presenter is destroyed.
 */
package com.talterel.incohearent.ui.dialogs.tutorial

import com.omegar.mvp.InjectViewState
import com.talterel.domain.interaction_feedback.FeedbackManager
import com.talterel.incohearent.di.getFeedbackManager
import com.talterel.incohearent.ui.base.BasePresenter

@InjectViewState
class TutorialPresenter : BasePresenter<TutorialView>() {

    private val feedbackManager = getFeedbackManager()


    fun onConfirmPressed() {
        viewState.exit()
    }

    override fun onDestroy() {
        // Sent from onDestroy rather than from onConfirmPressed, so the event fires however the
        // dialog ends.
        feedbackManager.send(FeedbackManager.Event.EXITING_WINDOW)
        super.onDestroy()
    }

}
