/*
 * Runs one game round as a swipeable card stack for the deck whose id arrives in the launch
 * intent. User events go to GamePresenter: swipes, card flips and back presses. The presenter
 * drives the screen back through the GameView methods, which set the timer text, hint states,
 * scroll locking and the rec indicator. The presenter is built from the intent extra, and onCreate
 * then hands it the capture container. The swap hint follows the top card's bottom logo through a
 * layout listener that is registered again each time the cards are replaced.
 */
package com.talterel.incohearent.ui.screens.game

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.core.view.isVisible
import com.omega_r.base.annotations.OmegaContentView
import com.omegar.libs.omegalaunchers.ActivityLauncher
import com.omegar.libs.omegalaunchers.tools.put
import com.omegar.mvp.presenter.InjectPresenter
import com.omegar.mvp.presenter.ProvidePresenter
import com.talterel.incohearent.R
import com.talterel.incohearent.ui.base.BaseActivity
import com.talterel.incohearent.ui.screens.game.widgets.GameCardView
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.CardStackListener
import com.yuyakaido.android.cardstackview.CardStackView
import com.yuyakaido.android.cardstackview.Direction

@OmegaContentView(layoutRes = R.layout.activity_game)
class GameActivity : BaseActivity(), GameView, CardStackListener, GameCardView.OnFlipListener {

    companion object {

        private const val EXTRA_DECK_ID = "EXTRA_DECK_ID"
        private const val SECONDS_LEFT_TO_HIGHLIGHT_TIMER = 5

        /**
         * The deck id is stored under EXTRA_DECK_ID, the key that providePresenter reads back.
         */
        fun createLauncher(deckId: String): ActivityLauncher {
            return ActivityLauncher(GameActivity::class.java, EXTRA_DECK_ID put deckId)
        }
    }

    @InjectPresenter
    override lateinit var presenter: GamePresenter

    /**
     * Both !! throw if the activity was started without the deck id extra, so it must be launched
     * through createLauncher.
     */
    @ProvidePresenter
    fun providePresenter(): GamePresenter = GamePresenter(intent.extras!!.getString(EXTRA_DECK_ID)!!)

    /**
     * Card flips from the adapter come back here through onCardFlipped.
     */
    private val cardsAdapter = CardsAdapter().apply {
        cardFlipListener = this@GameActivity
    }
    /**
     * This activity is passed as the CardStackListener, so swipe events arrive in onCardSwiped. A
     * visible count of 2 shows the top card and the one behind it.
     */
    private val cardsLayoutManager = CardStackLayoutManager(this, this).apply {
        setVisibleCount(2)
    }

    private val cardStackView: CardStackView by bind(R.id.cardstackview) {
        layoutManager = cardsLayoutManager
        adapter = cardsAdapter
    }

    private val beginGameHintView: View by bind(R.id.textview_hint_begin)
    private val preGameHintView: View by bind(R.id.textview_hint_turn_screen)
    private val gameTimerTextView: TextView by bind(R.id.textview_timer)
    private val captureViewGroup: ViewGroup by bind(R.id.layout_capture)
    private val recTextView: TextView by bind(R.id.textview_rec)
    /**
     * INVISIBLE rather than GONE keeps the hint's layout space, so showing it later does not shift
     * other views.
     */
    private val swipeNextCardTextView: TextView by bind(R.id.textview_swipe_for_nex_card) {
        visibility = View.INVISIBLE
    }
    private val swapTextView: TextView by bind(R.id.textview_swap) {
        visibility = View.INVISIBLE
    }
    /**
     * The single listener instance is kept in a field so that setCards can remove it before adding
     * it again, which avoids stacking duplicate listeners on the same logo view.
     */
    private val swapPositionListener: ViewTreeObserver.OnGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        updateSwapHintPosition()
    }
    private val swapCardMargin by bindDimen(R.dimen.game_hint_swap_card_margin)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        presenter.captureViewGroup = captureViewGroup
    }

    override fun onBackPressed() {
        // The presenter hears of the cancel before the default back handling runs.
        presenter.onUserDidCancelGame()

        super.onBackPressed()
    }

    override fun setCards(cards: List<CardViewData>) {
        cardsAdapter.setList(cards)

        // Posting waits until the stack has laid out the new cards, so the bottom logo of the top
        // card can be found. findViewById returns the first match in the stack.
        cardStackView.post {
            cardStackView.findViewById<View>(R.id.imageview_bottom_logo)?.let {
                it.viewTreeObserver.removeOnGlobalLayoutListener(swapPositionListener)
                it.viewTreeObserver.addOnGlobalLayoutListener(swapPositionListener)
            }
        }
    }

    override fun updateGameTimer(secondsLeft: Int) {
        gameTimerTextView.text = getString(R.string.format_timer, secondsLeft)

        // Highlighted only in the final seconds: 5 gives selected, 6 does not.
        gameTimerTextView.isSelected = secondsLeft <= SECONDS_LEFT_TO_HIGHLIGHT_TIMER
    }

    override fun setPreGameHintVisible(isVisible: Boolean) {
        // The hint views signal their state through isActivated, not through visibility.
        preGameHintView.isActivated = isVisible
    }

    override fun setBeginGameHintVisible(isVisible: Boolean) {
        beginGameHintView.isActivated = isVisible
    }

    override fun setCardStackCanScroll(canScroll: Boolean) {
        cardsLayoutManager.setCanScrollHorizontal(canScroll)
        cardsLayoutManager.setCanScrollVertical(canScroll)
    }

    override fun setGameTimerVisible(isVisible: Boolean) {
        gameTimerTextView.isActivated = isVisible
    }

    /**
     * Every swipe counts as answered, whatever its direction.
     */
    override fun onCardSwiped(direction: Direction?) {
        presenter.onUserDidConfirmCardAnswered()
    }

    override fun onCardDragging(direction: Direction?, ratio: Float) {
    }

    override fun onCardAppeared(view: View?, position: Int) {
    }

    override fun onCardRewound() {
    }

    override fun onCardCanceled() {
    }

    override fun onCardDisappeared(view: View?, position: Int) {
    }

    override fun onCardFlipped(side: GameCardView.Side) {
        presenter.onCardFlipped(side)
    }

    /**
     * While the countdown shows on the first card, swiping is locked. Hiding the countdown unlocks
     * it.
     */
    override fun setBeginRoundTimerVisibleAndValue(isVisible: Boolean, timerValue: Int) {
        cardsAdapter.updateFirstCard(isVisible, timerValue)

        setCardStackCanScroll(!isVisible)
    }

    override fun setSwapHintVisible(isVisible: Boolean) {
        swapTextView.visibility = if (isVisible) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }

        // Positions the hint right away, then again after the next layout pass, when the text's
        // height and the logo's place are settled.
        updateSwapHintPosition()
        
        swapTextView.post { updateSwapHintPosition() }
    }

    // Places the swap hint just above the bottom logo of the top card.
    private fun updateSwapHintPosition() {
        // A hidden hint is not moved.
        if (swapTextView.isVisible) {
            cardStackView.findViewById<View>(R.id.imageview_bottom_logo)?.let {
                val bottomRect = Rect()

                // Takes the logo's bounds in its own coordinates, then converts them into the
                // coordinates of the hint's parent.
                it.getDrawingRect(bottomRect)
                (swapTextView.parent as ViewGroup).offsetDescendantRectToMyCoords(it, bottomRect)

                // The hint sits just above the logo. With a logo top of 800, a margin of 16 and a
                // height of 40, y = 744.
                swapTextView.y = bottomRect.top - swapCardMargin - swapTextView.height
            }
        }
    }

    override fun setRecVisible(isVisible: Boolean) {
        recTextView.visibility = if (isVisible) {
            // GONE frees the indicator's space, unlike the other hints, which use INVISIBLE.
            View.VISIBLE
        } else View.GONE
    }

    override fun setSwipeNextCardHintVisible(isVisible: Boolean) {
        swipeNextCardTextView.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }
}
