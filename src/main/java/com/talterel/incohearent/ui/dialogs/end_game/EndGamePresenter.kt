/*
 * Drives the end-of-game dialog. Once the deck loads, it listens to game-end events to fill the
 * view and log analytics, and to share events to show video progress, the finished video or a
 * failure. User actions close the dialog, save or share the video, or start a new round. A new
 * round only starts after sharing reports Ready again. The upsell flag is gathered from the
 * game-ended event and onGameResult, decides whether closing clears the game use case, and is
 * handed on when the presenter is destroyed.
 */
package com.talterel.incohearent.ui.dialogs.end_game

import com.omega_r.libs.omegatypes.Text
import com.omegar.mvp.InjectViewState
import com.talterel.domain.analytics.Buttons
import com.talterel.domain.analytics.Screens
import com.talterel.domain.analytics.entities.Event
import com.talterel.domain.entities.Deck
import com.talterel.domain.game.events.EndGameEvent
import com.talterel.domain.interaction_feedback.FeedbackManager
import com.talterel.domain.share.ShareUseCase
import com.talterel.incohearent.R
import com.talterel.incohearent.ui.base.BaseGameStarterPresenter
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

@InjectViewState
class EndGamePresenter(
        deckId: String
) : BaseGameStarterPresenter<EndGameView>(Screens.END_GAME) {

    private val gameUseCaseInjector = com.talterel.incohearent.di.getGameUseCaseInjector()
    private val shareUseCase = com.talterel.incohearent.di.getShareUseCase()
    private val repository = com.talterel.incohearent.di.getRepository()

    /**
     * Set by onUserDidPressedNewRound and cleared once onSharePrepared has started the game.
     */
    private var isStartingNewGame = false
    private var needToShowUpsell = false

    /**
     * Stays null until a VideoReady event arrives, so download and share do nothing before then.
     */
    private var videoFile: File? = null

    private lateinit var deck: Deck

    init {
        launch {
            // If no deck matches the id, neither subscription starts and the dialog receives no
            // events. The handlers that read deck only run after it is assigned.
            deck = repository.fetchDeckById(deckId) ?: return@launch
            subscribeOnEndGameEvents()
            subscribeOnShareEvents()
        }
    }

    private fun subscribeOnShareEvents() {
        launch {
            shareUseCase.eventsFlow.collect { event ->
                when (event) {
                    is ShareUseCase.Event.VideoReady -> onVideoReady(event)
                    is ShareUseCase.Event.Ready -> onSharePrepared()
                    is ShareUseCase.Event.VideoPrepareFailed -> onFailedToPrepareVideo()
                    is ShareUseCase.Event.VideoPreparingProgress -> onVideoPreparingProgress(event)
                    is ShareUseCase.Event.Idle -> {}
                }
            }
        }
    }

    private fun onVideoPreparingProgress(event: ShareUseCase.Event.VideoPreparingProgress) {
        // Progress is turned into a whole percent, e.g. 0.425 becomes 42.
        viewState.setVideoPreparingText(Text.from(R.string.format_share_video_preparing, (event.progress * 100).toInt()))
    }

    private fun onFailedToPrepareVideo() {
        viewState.setVideoPreparingText(Text.from(R.string.label_share_video_failed_to_prepare))
        viewState.setDownloadVisible(false)
    }

    // A requested new round is started only once sharing has been prepared again
    private fun onSharePrepared() {
        // A Ready event that arrives without a new round being requested changes nothing.
        if (isStartingNewGame) {
            startGame(deck.id)
            isStartingNewGame = false
            viewState.releaseVideoResources()
        }
    }

    private fun onVideoReady(event: ShareUseCase.Event.VideoReady) {
        videoFile = event.file
        viewState.setVideo(videoFile)
        viewState.setVideoPreparingText(null)
        viewState.setDownloadVisible(true)
        // The file reference is already held in videoFile for later download and share.
        launch {
            shareUseCase.clean()
        }
    }

    private fun subscribeOnEndGameEvents() {
        launch {
            gameUseCaseInjector
                    .provideUseCase()
                    .endGameEventsFlow
                    .collect { event ->
                        when (event) {
                            is EndGameEvent.GameEnded -> onGameEnded(event)
                        }
                    }
        }
    }

    private fun onGameEnded(event: EndGameEvent.GameEnded) {
        analyticsManager.trackEvent(Event.RoundPlayed(deck, event.playedCardsHistory))
        // Each history entry is a pair, and the answer of its second element is shown.
        viewState.setAnsweredCardNames(event.playedCardsHistory.map { it.second.answer })
        // The video area is shown only when a capture exists. The preparing text starts without a
        // percent until progress events arrive.
        viewState.setVideoLayoutVisible(shareUseCase.isCaptureExists())
        viewState.setVideoPreparingText(Text.from(R.string.format_share_video_preparing))
        viewState.appearContent()
        needToShowUpsell = event.needToShowUpsell
    }

    override fun onGameResult(success: Boolean, needToShowUpsell: Boolean) {
        // The OR keeps a true value once it is set. For example, true from the game-ended event
        // stays true when this receives false.
        this.needToShowUpsell = this.needToShowUpsell || needToShowUpsell
    }

    fun onUserDidPressedClose() {
        launch { shareUseCase.clean() }
        viewState.exit()
        // While an upsell is pending, the game use case is left in place.
        if (!needToShowUpsell) {
            gameUseCaseInjector.clearUseCase()
        }
    }

    fun onUserDidPressedNewRound() {
        launch {
            feedbackManager.send(FeedbackManager.Event.TAP_ON_PLAY)
            gameUseCaseInjector.clearUseCase()
            shareUseCase.clean()
            shareUseCase.prepare()
            // The game does not start here. It starts in onSharePrepared when the next Ready event
            // arrives.
            isStartingNewGame = true
        }
    }

    fun onUserDidPressedDownload() {
        analyticsManager.trackEvent(Event.ButtonClickEvent(screen, Buttons.DOWNLOAD_VIDEO))
        viewState.setDownloadVisible(false)
        viewState.setSaving(true, Text.from(R.string.label_saving))
        launch {
            try {
                // Nothing is saved, and "Saved" is not shown, while no video file has arrived.
                videoFile?.let {
                    shareUseCase.saveCaptureToMedia(it)
                    viewState.setSaving(true, Text.from(R.string.label_saved))
                }
            } catch (e: Exception) {
                viewState.showMessage(Text.from(e))
            }
            // The label stays for DELAY_SAVED_MS (1000 ms) whether the save succeeded, failed or
            // was skipped. After that it hides, and the download button stays hidden.
            delay(DELAY_SAVED_MS)
            viewState.setSaving(false, null)
        }
    }

    fun onUserDidPressedShare() {
        videoFile?.let { shareUseCase.share(it) }
    }

    override fun onDestroy() {
        super.onDestroy()

        viewState.releaseVideoResources()
        // The base class receives the accumulated upsell flag.
        onEndDialogFinished(needToShowUpsell)
    }

    companion object {
        private const val DELAY_SAVED_MS = 1000L
    }

}
