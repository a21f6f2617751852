/*
 * Shows the home screen, with two lists for the owned decks and the decks available for purchase,
 * plus the classic-deck card images and some text links. Presses and list taps go to
 * HomePresenter, which is created through providePresenter and injected into the presenter field.
 * The presenter sends deck lists and the appear animation back through the HomeView methods. Both
 * lists use this activity as their item click listener.
 */
package com.talterel.incohearent.ui.screens.home

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.omega_r.base.annotations.OmegaContentView
import com.omega_r.libs.omegarecyclerview.BaseListAdapter
import com.omegar.libs.omegalaunchers.ActivityLauncher
import com.omegar.mvp.presenter.InjectPresenter
import com.omegar.mvp.presenter.ProvidePresenter
import com.talterel.domain.entities.Deck
import com.talterel.incohearent.R
import com.talterel.incohearent.ui.base.BaseActivity
import com.talterel.incohearent.ui.utils.applyUnderline
import com.talterel.incohearent.ui.utils.startAnimator

@OmegaContentView(layoutRes = R.layout.activity_home)
class HomeActivity : BaseActivity(), HomeView, BaseListAdapter.OnItemClickListener<Deck> {

    companion object {
        fun createLauncher() = ActivityLauncher(HomeActivity::class.java)
    }

    @InjectPresenter
    override lateinit var presenter: HomePresenter

    private val termsOfUseTextView: TextView by bind(R.id.textview_terms_of_use) { applyUnderline() }
    private val privacyPolicyTextView: TextView by bind(R.id.textview_privacy_policy) { applyUnderline() }
    private val blueClassicCardView: View by bind(R.id.imageview_blue_card)
    private val redClassicCardView: View by bind(R.id.imageview_red_card)
    private val noOwnedDecksView: View by bind(R.id.textview_no_owned_decks)
    private val availableDecksView: View by bind(R.id.layout_available_decks)

    /**
     * Both adapters report item clicks to this activity, so a tap in either list ends in
     * onItemClick.
     */
    private val ownedDecksAdapter = DeckListAdapter(this)
    private val availableDecksAdapter = DeckListAdapter(this)

    private val ownedDecksRecyclerView: RecyclerView by bind(R.id.recyclerview_owned_decks, ownedDecksAdapter) {
        setHasFixedSize(true)
    }

    private val availableDecksRecyclerView: RecyclerView by bind(R.id.recyclerview_available_decks, availableDecksAdapter) {
        setHasFixedSize(true)
    }

    /**
     * Gives the MVP binder a new HomePresenter each time it needs to create one.
     */
    @ProvidePresenter
    fun providePresenter(): HomePresenter {
        return HomePresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each pair maps a view id to the presenter method that is called when that view is
        // pressed.
        setOnClickListeners(
            R.id.imageview_yellow_card to presenter::onUserDidPressedClassicDeck,
            R.id.textview_quote to presenter::onUserDidPressedTutorial,
            R.id.textview_terms_of_use to presenter::onUserDidPressedTermsOfUse,
            R.id.textview_privacy_policy to presenter::onUserDidPressedPrivacyPolicy,
            R.id.button_buy_on_amazon to presenter::onUserDidPressedBuyOnAmazon
        )
    }

    override fun setOwnedDecks(decks: List<Deck>) {
        ownedDecksAdapter.setItems(decks)
        // The empty-state label shows only for an empty list: no decks gives VISIBLE, and one or
        // more gives GONE.
        noOwnedDecksView.setVisibility(if (decks.isEmpty()) View.VISIBLE else View.GONE)
    }

    override fun setAvailableForPurchaseDecks(decks: List<Deck>) {
        availableDecksAdapter.setItems(decks)
        // The rule is reversed here: the whole available section is hidden when there is nothing
        // to buy and shown otherwise.
        availableDecksView.setVisibility(if (decks.isEmpty()) View.GONE else View.VISIBLE)
    }

    override fun appearContent() {
        // The blue and red cards get separate left and right animators.
        blueClassicCardView.startAnimator(R.animator.classic_deck_left)
        redClassicCardView.startAnimator(R.animator.classic_deck_right)
    }

    override fun onItemClick(item: Deck) {
        presenter.onUserDidPressedDeck(item)
    }
}
