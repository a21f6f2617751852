/*
 * Runs one game session for a single deck. On creation it starts collecting the game use case's
 * event flow, fetches the deck and hands it to the use case. Each event then drives the view:
 * GameReady builds the local card list and starts the pre-round countdown, timer ticks update the
 * clock, GameEnded opens the end-game dialog, and GameCancel exits. View callbacks (answer
 * confirmed, card flipped, cancel) change the head of gameCards and report the visible card to the
 * share use case, which records the round between startCapture and endCapture or cancelCapture.
 */
package com.talterel.incohearent.ui.screens.game

import android.util.Log
import android.view.ViewGroup

import com.omegar.mvp.InjectViewState
import com.talterel.domain.game.events.GameOutcomingEvent
import com.talterel.domain.interaction_feedback.FeedbackManager
import com.talterel.domain.utils.launchDelayed
import com.talterel.domain.utils.launchWithSecondsTimer
import com.talterel.incohearent.di.getFeedbackManager as injectedFeedbackManager
import com.talterel.incohearent.di.getGameUseCaseInjector as injectedGameUseCaseInjector
import com.talterel.incohearent.di.getQuickStorage as injectedQuickStorage
import com.talterel.incohearent.di.getRepository as injectedRepository
import com.talterel.incohearent.di.getShareUseCase as injectedShareUseCase
import com.talterel.incohearent.ui.base.BasePresenter
import com.talterel.incohearent.ui.dialogs.end_game.EndGameDialogFragment
import com.talterel.incohearent.ui.screens.game.widgets.GameCardView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

@InjectViewState
class GamePresenter(private val deckId: String) : BasePresenter<GameView>() {

    companion object {
        /**
         * onGameTimerTick sends the buzzer only on the tick whose secondsLeftToPlay equals exactly
         * 5, so it fires at most once per round.
         */
        private const val BUZZER_SECONDS = 5
        private const val SECONDS_BEFORE_ROUND_START = 3
        private const val DELAY_UI_UPDATES = 1500L
        private const val DELAY_GAME_START = 500L
        /**
         * Passed along with isVisible = false when the pre-round timer is hidden.
         */
        private const val MIN_AVAILABLE_BEGIN_TIMER_VALUE = 1
        private const val DEBOUNCE_ANSWERS = 500L
    }

    private val gameUseCaseInjector = injectedGameUseCaseInjector()
    private val gameUseCase = gameUseCaseInjector.provideUseCase()
    private val shareUseCase = injectedShareUseCase()
    private val feedbackManager = injectedFeedbackManager()

    private val repository = injectedRepository()
    private val quickStorage = injectedQuickStorage()

    /**
     * Cards not yet answered, with the visible card at index 0. It is lateinit, so any view
     * callback that reads it before GameReady arrives throws.
     */
    private lateinit var gameCards: MutableList<CardViewData>

    /**
     * Read when the countdown ends and passed to startCapture, so the view must set it before
     * then.
     */
    var captureViewGroup: ViewGroup? = null

    init {
        Log.d(GamePresenter::class.java.simpleName, "init")
        subscribeOnGameEvents()
        viewState.setLogoLoadingVisible(true, true)
        viewState.setSwapHintVisible(isVisible = false)
        viewState.setSwipeNextCardHintVisible(isVisible = false)
        viewState.setRecVisible(isVisible = false)
        launch {
            Log.d(CoroutineScope::class.java.simpleName, "fetching deck")
            // A null deck ends the coroutine silently, so no game begins and the loading logo
            // stays visible.
            val deck = repository.fetchDeckById(deckId) ?: return@launch
            Log.d(CoroutineScope::class.java.simpleName, "deck fetched")
            gameUseCase.onUserDidBeginGame(deck)
            Log.d(CoroutineScope::class.java.simpleName, "onUserDidBeginGame sent")
        }
    }

    private fun subscribeOnGameEvents() {
        launch {
            gameUseCase.gameEventsFlow.collect { event ->
                when (event) {
                    is GameOutcomingEvent.GameReady -> onGamePrepared(event)
                    is GameOutcomingEvent.TimerTick -> onGameTimerTick(event)
                    is GameOutcomingEvent.GameEnded -> onGameEnded(event)
                    is GameOutcomingEvent.GameCancel -> onGameCancel()
                }
            }
        }
        Log.d(GamePresenter::class.java.simpleName, "subscribeOnGameEvents")
    }

    private fun onGameTimerTick(event: GameOutcomingEvent.TimerTick) {
        val seconds = event.secondsLeftToPlay
        viewState.updateGameTimer(seconds)
        // If a tick skips 5, for example 6 followed by 4, no buzzer sounds.
        if (seconds == BUZZER_SECONDS) {
            feedbackManager.send(FeedbackManager.Event.BUZZER)
        }
    }

    private fun onGameEnded(event: GameOutcomingEvent.GameEnded) {
        // Clearing the first-game flag stops the onboarding hints in later games.
        quickStorage.isFirstGame = false
        shareUseCase.endCapture()
        feedbackManager.send(FeedbackManager.Event.GAME_ENDED)
        // The dialog's result comes back through onGameEndDialogFinished, which exits with true.
        launch(EndGameDialogFragment.createLauncher(deckId))
    }

    private fun onGameCancel() {
        // Uses the same teardown as a user cancel, then exits with both flags false.
        onUserDidCancelGame()
        exit(false, false)
    }

    override fun onGameEndDialogFinished(needToShowUpsell: Boolean) {
        exit(true, needToShowUpsell)
    }

    private fun onGamePrepared(event: GameOutcomingEvent.GameReady) {
        Log.d(GamePresenter::class.java.simpleName, "onGamePrepared")
        viewState.setBeginGameHintVisible(true)
        // Every card starts on its gibberish side, with no timer shown and no timer value.
        gameCards = event.cards.map {
            CardViewData(
                card = it,
                isShowingTimer = false,
                timerValue = CardViewData.TIMER_NO_VALUE,
                side = GameCardView.Side.GIBBERISH
            )
        }.toMutableList()
        Log.d(GamePresenter::class.java.simpleName, "onGamePrepared cards initialized")
        // toList hands the view a snapshot, so later removals from gameCards do not change the
        // list the view holds.
        viewState.setCards(gameCards.toList())
        // Every card starts as GIBBERISH, so the first report always has the judge flag false.
        notifyVisibleCardChanged()
        Log.d(GamePresenter::class.java.simpleName, "onGamePrepared cards set")
        // After 1.5 seconds the logo is hidden and the countdown starts without any user input.
        launchDelayed(DELAY_UI_UPDATES) {
            Log.d(GamePresenter::class.java.simpleName, "onGamePrepared ready to start")
            viewState.setLogoLoadingVisible(false)
            onUserDidStartRound()
        }
    }

    private fun notifyVisibleCardChanged() {
        gameCards.firstOrNull()?.let {
            // The flag is true only when the head card shows its JUDGE side. An empty list sends
            // nothing.
            shareUseCase.onCardChanged(it.card, it.side == GameCardView.Side.JUDGE)
        }
    }

    private fun onUserDidStartRound() {
        viewState.setBeginGameHintVisible(false)
        viewState.setPreGameHintVisible(true)
        // Shows 3 before the countdown starts ticking.
        viewState.setBeginRoundTimerVisibleAndValue(true, SECONDS_BEFORE_ROUND_START)
        launch {
            // Waits 500 ms before the countdown sound and the ticks.
            delay(DELAY_GAME_START)
            feedbackManager.send(FeedbackManager.Event.COUNTDOWN)
            // Counts down before the round; the trailing block runs once the countdown ends
            launchWithSecondsTimer(
                SECONDS_BEFORE_ROUND_START,
                { beginRoundTimerValue ->
                    viewState.setBeginRoundTimerVisibleAndValue(true, beginRoundTimerValue)
                }) {
                shareUseCase.startCapture(captureViewGroup)
                viewState.setBeginRoundTimerVisibleAndValue(
                    isVisible = false,
                    timerValue = MIN_AVAILABLE_BEGIN_TIMER_VALUE
                )
                viewState.setPreGameHintVisible(false)
                viewState.setGameTimerVisible(true)
                gameUseCase.onUserDidStartRound()

                // The flag is read before the 500 ms delay. An answer confirmed during that delay
                // clears both hints, but they are then shown again.
                val isFirstGame = quickStorage.isFirstGame
                delay(DELAY_GAME_START)
                viewState.setSwapHintVisible(isFirstGame)
                viewState.setSwipeNextCardHintVisible(isFirstGame)
            }
        }
    }

    fun onUserDidConfirmCardAnswered() {
        // Any answer ends first-game status, so later flips no longer show the swap hint.
        quickStorage.isFirstGame = false
        feedbackManager.send(FeedbackManager.Event.CARD_SWIPE)
        gameUseCase.onUserDidConfirmCardPlayed()
        viewState.setSwipeNextCardHintVisible(false)
        viewState.setSwapHintVisible(false)
        // The guard makes extra confirmations on an empty list harmless. After the last card,
        // notifyVisibleCardChanged sends nothing.
        if (gameCards.isNotEmpty()) {
            gameCards.removeAt(0)
        }
        notifyVisibleCardChanged()
        debounceAnswers()
    }

    private fun debounceAnswers() {
        // Scrolling stays locked for 500 ms after each answer, so a second swipe in that window
        // cannot confirm another card.
        viewState.setCardStackCanScroll(false)
        launchDelayed(DEBOUNCE_ANSWERS) {
            viewState.setCardStackCanScroll(true)
        }
    }

    fun onCardFlipped(side: GameCardView.Side) {
        // The hint shows only when the card is turned back to GIBBERISH during a first game.
        viewState.setSwapHintVisible(
            side == GameCardView.Side.GIBBERISH && quickStorage.isFirstGame
        )
        // Changes the head card's side in place, so the next share report carries the new side.
        gameCards.getOrNull(0)?.also {
            it.side = side
        }
        notifyVisibleCardChanged()
    }

    fun onUserDidCancelGame() {
        Log.d(GamePresenter::class.java.simpleName, "onUserDidCancelGame")
        gameUseCase.onUserDidCloseGame()
        shareUseCase.cancelCapture()
        // Pending feedback is cancelled first, so the exit sound is not queued behind it.
        feedbackManager.cancel()
        feedbackManager.send(FeedbackManager.Event.EXITING_WINDOW)
    }
}
