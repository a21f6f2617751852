/*
 * Sends domain analytics events to Firebase Analytics. The constructor tags the Firebase instance
 * with the install id, then trackEvent sends each Event subclass to its own private method, which
 * builds a parameter Bundle and logs it.
 */
package com.talterel.domain.analytics.manager

import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics
import com.talterel.domain.analytics.entities.Event
import com.talterel.domain.device_settings.DeviceSettings

private const val EVENT_ROUND_PLAYED = "ROUND_PLAYED"
private const val KEY_DECK_NAME = "DECK_NAME"

private const val EVENT_PURCHASE = "DECK_PURCHASED"
private const val KEY_SCREEN_NAME = "SCREEN_NAME"

private const val KEY_PURCHASE_DECK_ID = "KEY_DECK_ID"
private const val KEY_PURCHASE_PRICE = "KEY_PRICE"

class FirebaseAnalyticsManager(context: Context, deviceSettings: DeviceSettings) : AnalyticsManager {

    private val analytics = FirebaseAnalytics.getInstance(context)

    init {
        // This runs once per manager, so events logged afterwards carry the install id as the
        // Firebase user id.
        analytics.setUserId(deviceSettings.installId)
    }

    override fun trackEvent(event: Event) {
        when (event) {
            is Event.ButtonClickEvent -> trackButtonEvent(event)
            is Event.RoundPlayed -> trackRoundPlayed(event)
            is Event.Purchase -> trackPurchase(event)
        }
    }

    private fun trackButtonEvent(event: Event.ButtonClickEvent) {
        val params = Bundle()
        event.screen?.let { params.putString(KEY_SCREEN_NAME, it.name) }
        // The event name is the button constant's name, for example DOWNLOAD_VIDEO, and the screen
        // is an optional parameter.
        analytics.logEvent(event.button.name, params)
    }

    private fun trackRoundPlayed(event: Event.RoundPlayed) {
        analytics.logEvent(EVENT_ROUND_PLAYED, bundleOf(KEY_DECK_NAME to event.deck.name))
    }

    private fun trackPurchase(event: Event.Purchase) {
        // The price is null when the deck has no product, and bundleOf then stores a null value
        // under the price key.
        val extras = bundleOf(KEY_PURCHASE_DECK_ID to event.deck.id, KEY_PURCHASE_PRICE to event.deck.product?.inAppPrice)
        analytics.logEvent(EVENT_PURCHASE, extras)
    }
}
