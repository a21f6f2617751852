/*
 * Runs the home screen: on creation it shows the loading logo, clears the game use case and
 * collects the repository's deck flow. Each emission is split into the classic default deck, owned
 * decks and live purchasable decks, which `updateViewContent` pushes to the view. The first update
 * hides the logo and reveals the content after a delay, and later updates only refresh the lists.
 * Taps open dialogs or web pages, and errors also go through `updateViewContent` so the screen
 * still appears.
 */
package com.talterel.incohearent.ui.screens.home

import com.omega_r.libs.omegaintentbuilder.OmegaIntentBuilder
import com.omegar.mvp.InjectViewState
import com.talterel.domain.analytics.Screens
import com.talterel.domain.entities.Deck
import com.talterel.domain.interaction_feedback.FeedbackManager
import com.talterel.domain.utils.launchDelayed
import com.talterel.incohearent.ui.base.BasePresenter
import com.talterel.incohearent.ui.dialogs.classic_deck.ClassicDeckDialogFragment
import com.talterel.incohearent.ui.dialogs.marketing.MarketingDialogFragment
import com.talterel.incohearent.ui.dialogs.tutorial.TutorialDialogFragment
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

@InjectViewState
class HomePresenter : BasePresenter<HomeView>(Screens.HOME_SCREEN) {

    /**
     * Set on every deck emission, so reading it before the first emission throws.
     */
    internal lateinit var defaultDeck: Deck

    /**
     * Guards the one-time logo-to-content reveal in `updateViewContent`.
     */
    private var isUiShown: Boolean = false

    private val purchaseUseCaseInjector = com.talterel.incohearent.di.getPurchaseUseCaseInjector()
    private val feedbackManager = com.talterel.incohearent.di.getFeedbackManager()
    private val gameUseCaseInjector = com.talterel.incohearent.di.getGameUseCaseInjector()
    internal val repository = com.talterel.incohearent.di.getRepository()

    /**
     * Both lists start empty, so an error before any emission still pushes empty lists to the
     * view.
     */
    internal var ownedDecks: List<Deck> = listOf()
    internal var availableDecks: List<Deck> = listOf()

    init {
        viewState.setLogoLoadingVisible(true, true)
        gameUseCaseInjector.clearUseCase()
        launch {
            repository.getDecksFlow().collect {
                // The classic deck is left out of both the owned and the purchasable lists
                defaultDeck = it.first { it.isClassic() }
                val nonDefaultDecks = it.filter { it != defaultDeck }
                ownedDecks = nonDefaultDecks.filter { it.isOwned() }
                // A deck must be both purchasable and `LIVE` to be offered.
                availableDecks = nonDefaultDecks.filter { it.isAvailableToPurchase() && (it.visibility == Deck.Visibility.LIVE) }
                updateViewContent()
            }
        }
    }

    internal fun updateViewContent() {
        viewState.setOwnedDecks(ownedDecks)
        viewState.setAvailableForPurchaseDecks(availableDecks)
        // The flag is set right away, not inside the delayed block. For example, an emission at 0
        // ms schedules the reveal for 1500 ms, and a second emission at 200 ms only updates the
        // lists.
        if (!isUiShown) {
            launchDelayed(UI_UPDATES_DELAY) {
                viewState.setLogoLoadingVisible(false)
                viewState.appearContent()
            }
        }
        isUiShown = true
    }

    fun onUserDidPressedClassicDeck() {
        feedbackManager.send(FeedbackManager.Event.TAP_ON_DECK)
        launch(ClassicDeckDialogFragment.createLauncher())
    }

    fun onUserDidPressedDeck(deck: Deck) {
        feedbackManager.send(FeedbackManager.Event.TAP_ON_DECK)
        // The purchase flow is started for this deck before its marketing dialog is opened with
        // the deck id.
        purchaseUseCaseInjector.provideUseCase().start(deck)
        launch(MarketingDialogFragment.createLauncher(deck.id))
    }

    fun onUserDidPressedTutorial() {
        launch(TutorialDialogFragment.createLauncher())
    }

    fun onUserDidPressedTermsOfUse() {
        launch(OmegaIntentBuilder.web("https://game-site.example/pages/terms"))
    }

    fun onUserDidPressedPrivacyPolicy() {
        launch(OmegaIntentBuilder.web("https://game-site.example/pages/privacy"))
    }

    fun onUserDidPressedBuyOnAmazon() {
        openAmazonPage()
    }

    override fun handleErrors(throwable: Throwable) {
        super.handleErrors(throwable)
        // Pushes the current lists and, if not yet done, triggers the delayed reveal, so the
        // loading logo does not stay up after a failure.
        updateViewContent()
    }
    companion object {
        private const val UI_UPDATES_DELAY: Long = 1500
    }
}
