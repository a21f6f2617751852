/*
 * Robolectric tests of the home screen with the decks backend running. Each test resets the test
 * BillingClient before and after, so purchases set in one test do not carry over to the next.
 * startHome waits for the loading logo to go before any checks. The tests check which decks the
 * presenter shows as owned or on sale, how the lists and the no-decks text look, which pages the
 * links open and how a deck cover loads.
 */
package com.talterel.incohearent

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.TransitionDrawable
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.sun.net.httpserver.HttpServer
import com.talterel.incohearent.ui.screens.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    private lateinit var backend: HttpServer

    @Before
    fun setUp() {
        // Purchases seeded by an earlier test are cleared before the backend starts.
        BillingClient.reset()
        backend = serveDecksBackend()
    }

    @After
    fun tearDown() {
        backend.stop(0)
        BillingClient.reset()
    }

    private fun startHome(): HomeActivity {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitUntil { activity.findViewById<View>(R.id.logoloadingview).visibility == View.GONE }
        return activity
    }

    private fun HomeActivity.list(id: Int) = findViewById<RecyclerView>(id)

    private fun HomeActivity.visibility(id: Int) = findViewById<View>(id).visibility

    @Test
    fun `once the logo is gone the home lists show owned decks and LIVE decks on sale`() {
        // Seeds an owned purchase for the movies deck before the home screen loads.
        BillingClient.purchases["deck_movies"] = Purchase("deck_movies")
        val home = startHome()
        // Only the purchased movies deck is owned.
        assertEquals(listOf("movies"), home.presenter.ownedDecks.map { it.id })
        // The HIDDEN deck is never on sale; the classic deck is in neither list.
        assertEquals(listOf("songs"), home.presenter.availableDecks.map { it.id })
        // Each list's adapter must hold exactly the one deck the presenter lists.
        assertEquals(1, home.list(R.id.recyclerview_owned_decks).adapter!!.itemCount)
        assertEquals(1, home.list(R.id.recyclerview_available_decks).adapter!!.itemCount)
        assertEquals(View.GONE, home.visibility(R.id.textview_no_owned_decks))
        assertEquals(View.VISIBLE, home.visibility(R.id.layout_available_decks))
    }

    @Test
    fun `with no deck bought the home screen says so and offers the LIVE decks`() {
        val home = startHome()
        assertEquals(View.VISIBLE, home.visibility(R.id.textview_no_owned_decks))
        assertEquals(0, home.list(R.id.recyclerview_owned_decks).adapter!!.itemCount)
        // With nothing bought, both LIVE decks are on sale, in backend order.
        assertEquals(listOf("movies", "songs"), home.presenter.availableDecks.map { it.id })
    }

    @Test
    fun `terms of use, privacy policy and buy on Amazon open their pages`() {
        val home = startHome()
        // Each view is paired with the page its click must open.
        mapOf(
            R.id.textview_terms_of_use to "https://game-site.example/pages/terms",
            R.id.textview_privacy_policy to "https://game-site.example/pages/privacy",
            R.id.button_buy_on_amazon to "https://amzn.to/2Cv3FDj",
        ).forEach { (id, url) ->
            home.findViewById<View>(id).performClick()
            // Taking the intent removes it from the queue, so each click is checked against its
            // own page.
            val intent = shadowOf(home).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(url, intent.dataString)
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun `a deck cover loads from storage into its image view`() {
        val list = startHome().list(R.id.recyclerview_available_decks)
        var cover: ImageView? = null
        // Waits until the first available deck's cover has a drawable.
        waitUntil {
            cover = list.getChildAt(0)?.findViewById(R.id.imageview_cover)
            cover?.drawable != null
        }
        // The fade's last layer holds the loaded picture: the movies deck's cover placeholder.
        val picture = (cover!!.drawable as TransitionDrawable).getDrawable(1) as BitmapDrawable
        // The loaded cover's top-left pixel must be exactly this colour.
        assertEquals(0xFF9CA4D5.toInt(), picture.bitmap.getPixel(0, 0))
    }
}
