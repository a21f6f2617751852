/*
 * Drives the deck marketing dialog by loading a deck by id in a coroutine, then filling the view
 * and subscribing to purchase and share event flows. If the repository returns null, the coroutine
 * returns early, so no view state is set and no subscriptions start. Buy presses go to the
 * purchase use case, whose Success event switches the button to PLAY and tracks a purchase. Play
 * presses send tap feedback and prepare sharing, and a Ready share event starts the game and
 * exits. onDestroy clears the purchase use case from its injector before the base cleanup.
 */
package com.talterel.incohearent.ui.dialogs.marketing

import com.omega_r.libs.omegatypes.Text
import com.omega_r.libs.omegatypes.toText
import com.omegar.mvp.InjectViewState
import com.talterel.domain.analytics.entities.Event
import com.talterel.domain.entities.Deck
import com.talterel.domain.interaction_feedback.FeedbackManager
import com.talterel.domain.purchases.use_case.PurchaseUseCase
import com.talterel.domain.share.ShareUseCase
import com.talterel.incohearent.R
import com.talterel.incohearent.di.getPurchaseUseCaseInjector
import com.talterel.incohearent.ui.base.BaseGameStarterPresenter

import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import java.util.regex.Pattern

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

@InjectViewState
class MarketingPresenter(deckId: String) : BaseGameStarterPresenter<MarketingView>() {

    /**
     * Assigned only inside the init coroutine after a non-null fetch; reading it before then
     * throws UninitializedPropertyAccessException.
     */
    internal lateinit var deck: Deck

    internal val useCase = getPurchaseUseCaseInjector().provideUseCase()
    internal val shareUseCase = com.talterel.incohearent.di.getShareUseCase()

    private val repository = com.talterel.incohearent.di.getRepository()

    init {
        launch {
            deck = repository.fetchDeckById(deckId) ?: return@launch

            // Setup runs before the subscriptions start, so the initial style can't overwrite a
            // PLAY style set by a purchase Success.
            setupViewState()

            subscribeOnPurchaseEvents()
            subscribeOnShareEvents()
        }
    }

    private fun subscribeOnShareEvents() {
        launch {
            shareUseCase.eventsFlow.collect {
                if (it is ShareUseCase.Event.Ready) {
                    startGame(deck.id)
                    viewState.exit()
                }
            }
        }
    }

    private fun subscribeOnPurchaseEvents() {
        launch {
            useCase.eventsFlow.collect {
                when (it) {
                    is PurchaseUseCase.Event.Success -> onPurchaseSuccess()
                    is PurchaseUseCase.Event.Declined -> viewState.showToast(Text.from(R.string.purchase_declined))
                    is PurchaseUseCase.Event.Failure -> viewState.showMessage(it.text)
                }
            }
        }
    }

    internal fun onPurchaseSuccess() {
        viewState.setButtonStyle(MarketingView.ButtonStyle.PLAY)
        // Tracks the use case's currentDeck, not this presenter's deck field.
        analyticsManager.trackEvent(Event.Purchase(useCase.currentDeck))
    }

    private fun setupViewState() {
        val buttonStyle = if (deck.isOwned()) {
            MarketingView.ButtonStyle.PLAY
        } else {
            MarketingView.ButtonStyle.BUY
        }

        viewState.apply {
            setButtonStyle(buttonStyle)
            setDecorations(deck.headerImage, deck.backgroundImage)
            setDescription(deck.about)

            // Uses realPrice when present, otherwise inAppPrice; a deck without a product gets no
            // price.
            deck.product?.let { product ->
                setPrice(makePriceHumanReadable(product.realPrice ?: product.inAppPrice))
            }

            deck.marketing?.let { marketing ->
                setBanner(marketing.text, marketing.textColor, marketing.barColor)
            }
        }
    }

    fun onUserDidPressedBuy() {
        useCase.onUserDidStartPurchasing()
    }

    fun onUserDidPressedPlay() {
        feedbackManager.send(FeedbackManager.Event.TAP_ON_PLAY)
        shareUseCase.prepare()
    }

    override fun onDestroy() {
        getPurchaseUseCaseInjector().clearUseCase()
        super.onDestroy()
    }

    companion object {

        /**
         * Currency codes listed here are formatted with a string resource instead of the locale
         * currency formatter.
         */
        private val CURRENCY_FORMATS_MAP = mapOf("RUB" to R.string.format_rouble)

        private val CURRENCY_PATTERN = Pattern.compile("[a-zA-Z]+")
        /**
         * Matches digits with an optional one- or two-digit fraction; only the first match is used
         * as the amount.
         */
        private val PRICE_PATTERN = Pattern.compile("\\d+(\\.\\d{1,2})?")

    }

    // Extracts the currency code and amount from the price string and formats them;
    // falls back to the raw string when either part can't be parsed.
    private fun makePriceHumanReadable(priceWithCurrency: String): Text {
        var text: Text = priceWithCurrency.toText()

        val currencyMatcher = CURRENCY_PATTERN.matcher(priceWithCurrency)
        // The first run of letters becomes the currency code; for example, "RUB 149.99" yields
        // "RUB" and 149.99, which the map sends to format_rouble.
        if (currencyMatcher.find()) {
            val currencyCode = currencyMatcher.group()

            val priceMatcher = PRICE_PATTERN.matcher(priceWithCurrency)

            if (priceMatcher.find()) {
                priceMatcher.group().toDoubleOrNull()?.let { price ->
                    NumberFormat.getCurrencyInstance(Locale.getDefault()).apply {
                        // Currency.getInstance throws IllegalArgumentException when the letters
                        // aren't an ISO 4217 code.
                        currency = Currency.getInstance(currencyCode)
                    }.let { currencyFormatter ->

                        CURRENCY_FORMATS_MAP[currencyCode]?.let { stringRes ->
                            text = Text.from(stringRes, price)
                        } ?: run {
                            // Codes without a map entry use the default locale's currency format;
                            // for example, USD with 2.5 gives "$2.50" in US English.
                            text = currencyFormatter.format(price).toText()
                        }
                    }
                }
            }
        }

        return text
    }

}
