/*
 * For each billing response code, runs a purchase flow on a fresh manager, feeds it the billing
 * service's answer, and reads the first event from eventsFlow. The texts map pairs each code with
 * the message the Failed event must carry. null marks the code that must give UserCancelled
 * instead. Codes without their own text, and the unknown code 99, share the generic message.
 * tearDown resets BillingClient, clearing the products entry the test adds.
 */
package com.talterel.domain.purchases.manager

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.omega_r.base.components.OmegaActivity
import com.talterel.domain.lifecycle.LifecycleListener
import com.talterel.incohearent.ui.screens.home.HomeActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BillingInAppPurchasesManagerTest {

    @After
    fun tearDown() {
        BillingClient.reset()
    }

    @Test
    fun billingAnswersBecomeEventsWithErrorTexts() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        // The activity is built but not set up; it only serves as currentActivity for the purchase
        // flow.
        val activity = Robolectric.buildActivity(HomeActivity::class.java).get()
        BillingClient.products["deck_movies"] = SkuDetails("deck_movies", "1.99 USD", "USD")
        val generic = "Something went wrong with the purchase. Please try again later."
        val texts = mapOf(
            BillingClient.BillingResponseCode.SERVICE_TIMEOUT to "The store did not answer in time. Please try again later.",
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED to "Purchases are not supported on this device.",
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED to generic,
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE to "The store is not reachable. Please try again later.",
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE to "Billing is not available.",
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE to "This deck is not on sale right now. Please try again later.",
            BillingClient.BillingResponseCode.DEVELOPER_ERROR to generic,
            BillingClient.BillingResponseCode.ERROR to generic,
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED to "You already own this deck.",
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED to generic,
            99 to generic,
            BillingClient.BillingResponseCode.USER_CANCELED to null
        )
        texts.forEach { (code, text) ->
            // A purchase flow under way, then the billing service's answer to it.
            val manager = BillingInAppPurchasesManager(app, object : LifecycleListener {
                override val currentActivity: OmegaActivity = activity
            })
            manager.requestAllProducts(listOf("deck_movies"))
            manager.purchase("deck_movies")
            // The purchase list is null, so only the response code decides the event.
            manager.onPurchasesUpdated(BillingResult(code), null)

            // The event may arrive later on another coroutine; the timeout caps the wait at five
            // seconds.
            val event = withTimeout(5_000) { manager.eventsFlow.first() }
            assertEquals("deck_movies", event.productId)
            // The safe cast gives null for any event that is not Failed, which matches the null
            // text for USER_CANCELED.
            assertEquals("code $code", text, (event as? InAppPurchasesManager.Event.Failed)?.errorType?.text?.getString(app))
            assertEquals(text == null, event is InAppPurchasesManager.Event.UserCancelled)
        }
    }
}
