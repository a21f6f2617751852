/*
 * Presenter base for screens that start a game and handle its result. startGame launches the game
 * activity under REQUEST_CODE_GAME. When that result arrives, the presenter marks itself as
 * closing, exits its own view and decides whether to show the upsell dialog. The closing flag
 * stops onDestroy from sending the exiting-window feedback event after a game. The parent
 * presenter must be attached before onEndDialogFinished is called.
 */
package com.talterel.incohearent.ui.base

import com.omega_r.base.mvp.presenters.OmegaPresenter
import com.talterel.domain.analytics.Screens
import com.talterel.domain.interaction_feedback.FeedbackManager
import com.talterel.incohearent.di.getGameUseCaseInjector
import com.talterel.incohearent.ui.dialogs.upsell.UpsellDialogFragment
import com.talterel.incohearent.ui.screens.game.GameActivity
import java.io.Serializable

abstract class BaseGameStarterPresenter<T : BaseView>(screen: Screens? = null) :
    BasePresenter<T>(screen) {

    companion object {
        const val REQUEST_CODE_GAME = 999
    }

    protected val feedbackManager = com.talterel.incohearent.di.getFeedbackManager()

    protected var isClosingAfterGame: Boolean = false
    private lateinit var parentPresenter: BasePresenter<*>

    override fun onAttachParentPresenter(parentPresenter: OmegaPresenter<*>) {
        super.onAttachParentPresenter(parentPresenter)

        // The parent must be a BasePresenter; any other type throws ClassCastException here.
        this.parentPresenter = parentPresenter as BasePresenter<*>
    }

    fun startGame(deckId: String) {
        launchForResult(GameActivity.createLauncher(deckId), REQUEST_CODE_GAME)
    }

    override fun onLaunchResult(requestCode: Int, success: Boolean, data: Serializable?): Boolean {
        when (requestCode) {
            REQUEST_CODE_GAME -> {
                isClosingAfterGame = true
                viewState.exit()
                // Only a Boolean true in data asks for the upsell; null or any other value counts
                // as false.
                onGameResult(success, data == true)
            }
            else -> return super.onLaunchResult(requestCode, success, data)
        }
        return true
    }

    /**
     * The game use case is cleared after a failed game or after the upsell is shown; on a success
     * without upsell it is kept.
     */
    protected open fun onGameResult(success: Boolean, needToShowUpsell: Boolean) {
        if (success) {
            if (needToShowUpsell) {
                launch(UpsellDialogFragment.createLauncher())
                getGameUseCaseInjector().provideUseCase().onUpsellShown()
                getGameUseCaseInjector().clearUseCase()
            }
        } else {
            getGameUseCaseInjector().clearUseCase()
        }
    }

    protected open fun onEndDialogFinished(needToShowUpsell: Boolean) {
        parentPresenter.onGameEndDialogFinished(needToShowUpsell)
    }

    override fun onDestroy() {
        // After a game result this presenter closes itself, so that exit is not reported as the
        // user leaving the window.
        if (!isClosingAfterGame) {
            feedbackManager.send(FeedbackManager.Event.EXITING_WINDOW)
        }
        super.onDestroy()
    }

}
