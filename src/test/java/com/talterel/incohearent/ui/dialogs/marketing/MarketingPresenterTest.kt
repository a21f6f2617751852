/*
 * Checks how the presenter turns a store price string into display text by calling its private
 * makePriceHumanReadable method through reflection. An amount followed by a currency code is
 * formatted for that currency, and any other string is shown unchanged.
 */
package com.talterel.incohearent.ui.dialogs.marketing

import com.omega_r.libs.omegatypes.Text
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MarketingPresenterTest {

    @Test
    fun priceIsFormattedByItsCurrencyOrShownAsGiven() {
        // Points the backend at a closed port so that any request the presenter makes fails at
        // once.
        System.setProperty("decks.url", "http://127.0.0.1:9/")
        val presenter = MarketingPresenter("movies")
        val format = MarketingPresenter::class.java.getDeclaredMethod("makePriceHumanReadable", String::class.java)
            .apply { isAccessible = true }
        // The method returns an omegatypes Text, which is resolved to a string against the
        // application context.
        fun shown(price: String) = (format.invoke(presenter, price) as Text).getString(RuntimeEnvironment.getApplication())

        // 149.99 RUB is rounded to whole rubles, giving "150 ₽"; 12.345 EUR keeps two decimals,
        // giving "€12.34". "Free" and "1,99 €" do not parse as an amount followed by a code, so
        // they come back unchanged.
        assertEquals("150 \u20BD", shown("149.99 RUB"))
        assertEquals("\u20AC12.34", shown("12.345 EUR"))
        assertEquals("Free", shown("Free"))
        assertEquals("1,99 \u20AC", shown("1,99 \u20AC"))
    }
}
