/*
 * Loads the classic deck as soon as the presenter is created, sends its marketing to the view,
 * then waits on the share events to start a game for that deck. The play tap only sends feedback
 * and calls prepare. The game itself starts from the init coroutine when a Ready event arrives, so
 * the two halves meet only through eventsFlow.
 */
package com.talterel.incohearent.ui.dialogs.classic_deck

import com.omegar.mvp.InjectViewState
import com.talterel.domain.data_access.Repository
import com.talterel.domain.entities.Deck
import com.talterel.domain.interaction_feedback.FeedbackManager
import com.talterel.domain.share.ShareUseCase
import com.talterel.incohearent.ui.base.BaseGameStarterPresenter
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

@InjectViewState
class ClassicDeckPresenter : BaseGameStarterPresenter<ClassicDeckView>() {

    private val shareUseCase: ShareUseCase = com.talterel.incohearent.di.getShareUseCase()

    private val repository: Repository = com.talterel.incohearent.di.getRepository()

    init {
        launch {
            // If no deck matches the classic id, the coroutine ends here. Marketing is then never
            // set and no events are collected, so pressing play starts nothing.
            val deck = repository.fetchDeckById(Deck.ID_CLASSIC_DECK) ?: return@launch
            viewState.setMarketing(deck.marketing)

            // Start the game once sharing is ready, then stop listening
            shareUseCase.eventsFlow
                .collect {
                    when (it) {
                        is ShareUseCase.Event.Ready -> {
                            startGame(deck.id)
                            // Cancelling the launched coroutine ends the collect, so later Ready
                            // events do not start a second game.
                            this@launch.cancel()
                        }
                        else -> {}
                    }
                }
        }
    }

    fun onUserDidPressedPlay() {
        feedbackManager.send(FeedbackManager.Event.TAP_ON_PLAY)
        shareUseCase.prepare()
    }
}
