/*
 * Replaces FirebaseAnalytics with a shadow that records, in static fields, each logged event as
 * its name followed by its sorted parameters, and the user id that was set. The test clicks a home
 * screen button and tracks a round and a purchase through the app's analytics manager. It then
 * compares the recorded strings and checks that the user id equals the install id from device
 * settings. The analytics package is instrumented so that Robolectric applies the shadow.
 */
package com.talterel.domain.analytics

import android.os.Bundle
import android.view.View
import com.google.firebase.analytics.FirebaseAnalytics
import com.talterel.domain.analytics.entities.Event
import com.talterel.domain.device_settings.DeviceSettingsImpl
import com.talterel.incohearent.R
import com.talterel.incohearent.di.getAnalyticsManager
import com.talterel.incohearent.noDecksBackend
import com.talterel.incohearent.testDeck
import com.talterel.incohearent.ui.screens.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Records what the app hands to the analytics library's public API. */
@Implements(FirebaseAnalytics::class)
class ShadowFirebaseAnalytics {

    @Implementation
    fun logEvent(name: String, params: Bundle?) {
        // Sorting the keys makes the string independent of bundle order, and the list prints after
        // the name: ROUND_PLAYED with DECK_NAME gives ROUND_PLAYED[DECK_NAME=Movie Night].
        events += name + params!!.keySet().sorted().map { "$it=${params.get(it)}" }
    }

    @Implementation
    fun setUserId(id: String?) {
        userId = id
    }

    companion object {
        /**
         * Shared by every shadow instance and never cleared here.
         */
        val events = mutableListOf<String>()
        var userId: String? = null
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowFirebaseAnalytics::class], instrumentedPackages = ["com.google.firebase.analytics"])
class FirebaseAnalyticsManagerTest {

    @Test
    fun `button, round and purchase events go to the library with the install id as user id`() {
        noDecksBackend()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.button_buy_on_amazon).performClick()
        val deck = testDeck("movies", "Movie Night")
        getAnalyticsManager().trackEvent(Event.RoundPlayed(deck, listOf()))
        getAnalyticsManager().trackEvent(Event.Purchase(deck))
        assertEquals(
            listOf(
                "BUY_ON_AMAZON[SCREEN_NAME=HOME_SCREEN]",
                "ROUND_PLAYED[DECK_NAME=Movie Night]",
                "DECK_PURCHASED[KEY_DECK_ID=movies, KEY_PRICE=1.99 USD]"
            ),
            ShadowFirebaseAnalytics.events
        )
        // The expected id comes from a newly built DeviceSettingsImpl, so installId must read the
        // same across instances.
        assertEquals(DeviceSettingsImpl(RuntimeEnvironment.getApplication()).installId, ShadowFirebaseAnalytics.userId)
    }
}
