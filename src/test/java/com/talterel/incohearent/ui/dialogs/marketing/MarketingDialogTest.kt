package com.talterel.incohearent.ui.dialogs.marketing

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.sun.net.httpserver.HttpServer
import com.talterel.incohearent.R
import com.talterel.incohearent.serveDecksBackend
import com.talterel.incohearent.waitUntil
import com.talterel.incohearent.di.getRepository
import com.talterel.incohearent.ui.screens.home.HomeActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MarketingDialogTest {

    /**
     * Started anew by setUp for each test and stopped in tearDown; serveDecksBackend also points
     * decks.url at its port.
     */
    private lateinit var server: HttpServer
    /**
     * Assigned only inside openMoviesDialog, so every test must open the dialog before tearDown
     * reads it.
     */
    private lateinit var home: ActivityController<HomeActivity>

    @Before
    fun setUp() {
        BillingClient.reset()
        server = serveDecksBackend()
    }

    @After
    fun tearDown() {
        // Destroying the activity here stops the screen's work before the billing state and the
        // server it may still use go away.
        home.pause().stop().destroy()
        BillingClient.reset()
        server.stop(0)
    }

    private fun list(id: Int) = home.get().findViewById<RecyclerView>(id)

    /** Opens home, taps the movies deck on sale and waits for its dialog to be filled in. */
    private fun openMoviesDialog(): View {
        home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        // Deck loading goes over real HTTP, so waitUntil keeps running the main looper in real
        // time until the presenter has the movies deck.
        waitUntil { home.get().presenter.availableDecks.any { it.id == "movies" } }
        // The position is read only after the wait, because it depends on the loaded order of
        // availableDecks.
        val position = home.get().presenter.availableDecks.indexOfFirst { it.id == "movies" }
        // A view holder exists only once the RecyclerView has laid out that position, so the click
        // must wait for it.
        waitUntil { list(R.id.recyclerview_available_decks).findViewHolderForAdapterPosition(position) != null }
        list(R.id.recyclerview_available_decks).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // The dialog is found by its class name as tag; a non-empty about text is taken as the
        // sign that its deck data has arrived.
        waitUntil {
            val dialog = home.get().supportFragmentManager.findFragmentByTag(MarketingDialogFragment::class.java.name)
            dialog?.view?.findViewById<TextView>(R.id.textview_about)?.text?.isNotEmpty() == true
        }
        return home.get().supportFragmentManager.findFragmentByTag(MarketingDialogFragment::class.java.name)!!.view!!
    }

    @Test
    fun buyOnUnpaidBillingShowsTheStoreError() {
        BillingClient.products["deck_movies"] = SkuDetails("deck_movies", "1.99 USD", "USD")
        val dialog = openMoviesDialog()

        // The header and background images load separately from the text, so their drawables are
        // awaited before any assertion.
        waitUntil {
            dialog.findViewById<ImageView>(R.id.imageview_header).drawable != null &&
                dialog.findViewById<ImageView>(R.id.imageview_deck_background).drawable != null
        }
        assertEquals("Famous film titles, said funny.", dialog.findViewById<TextView>(R.id.textview_about).text.toString())
        assertEquals("New!", dialog.findViewById<TextView>(R.id.textview_banner).text.toString())
        assertEquals("$1.99", dialog.findViewById<TextView>(R.id.textview_price).text.toString())
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.marketingbuttonlayout).visibility)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.iapplaycontrol).visibility)

        dialog.findViewById<View>(R.id.marketingbuttonlayout).performClick()
        // The store error appears as a separate platform dialog, so the test polls until that
        // dialog's message view exists.
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message) != null }
        assertEquals(
            "This deck is not on sale right now. Please try again later.",
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
        )
        // After the failed flow, the repository must still report the deck as not owned.
        assertEquals(false, runBlocking { getRepository().fetchDeckById("movies") }!!.isOwned())
    }

    @Test
    fun paidPurchaseStoresTheDeckAndSwitchesToPlay() {
        // "199.00 RUB" is expected to appear as "199 ₽", with the kopecks dropped.
        BillingClient.products["deck_movies"] = SkuDetails("deck_movies", "199.00 RUB", "RUB")
        BillingClient.paysPurchaseFlows = true
        val dialog = openMoviesDialog()
        assertEquals("199 \u20BD", dialog.findViewById<TextView>(R.id.textview_price).text.toString())

        dialog.findViewById<View>(R.id.marketingbuttonlayout).performClick()
        // The play control replacing the buy button is the sign that the purchase was handled.
        waitUntil { dialog.findViewById<View>(R.id.iapplaycontrol).visibility == View.VISIBLE }
        assertEquals(View.INVISIBLE, dialog.findViewById<View>(R.id.marketingbuttonlayout).visibility)
        assertEquals(true, runBlocking { getRepository().fetchDeckById("movies") }!!.isOwned())

        // The home presenter must move the deck from the available list to the owned list, and the
        // owned RecyclerView must show every owned deck.
        waitUntil { home.get().presenter.ownedDecks.any { it.id == "movies" } }
        assertEquals(false, home.get().presenter.availableDecks.any { it.id == "movies" })
        assertEquals(View.GONE, home.get().findViewById<View>(R.id.textview_no_owned_decks).visibility)
        assertEquals(home.get().presenter.ownedDecks.size, list(R.id.recyclerview_owned_decks).adapter!!.itemCount)
    }
}
