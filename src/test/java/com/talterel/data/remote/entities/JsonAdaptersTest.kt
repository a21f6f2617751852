/*
 * Checks how the remote entities parse with the Moshi below: required keys, nulls, unknown keys
 * and unreadable colours. card and deck are minimal valid JSON that each case edits with a string
 * replace. failure returns the JsonDataException message, so a case can check which key and which
 * fault it names.
 */
package com.talterel.data.remote.entities

import com.omega_r.libs.omegatypes.Color
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.talterel.data.serializable.HexColorAdapter
import com.talterel.data.serializable.ImageAdapter
import com.talterel.domain.entities.Marketing
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class JsonAdaptersTest {

    // Built as the app's DataModule builds it.
    private val moshi = Moshi.Builder()
        .add(Color::class.java, HexColorAdapter().nullSafe())
        .add(ImageAdapter())
        .add(KotlinJsonAdapterFactory())
        .build()

    private val card = """{"id":"1","gibberish":"g","answer":"a","hint":"h","cover":"RED"}"""
    private val deck = """{"id":"d","name":"D","visibility":"LIVE","description":"","popupHeader":"storage://h",
        "cover":"storage://c","cards":[$card],"baseColor":"#000000","order":1}"""

    /**
     * assertThrows fails when parsing succeeds, so each call proves the refusal and also returns
     * its text.
     */
    private fun failure(type: Class<*>, json: String) =
        assertThrows(JsonDataException::class.java) { moshi.adapter(type).fromJson(json) }.message!!

    @Test
    fun `required keys refuse both absence and null, with their own messages`() {
        // Dropping the key and setting it to null must give different messages.
        assertTrue(failure(RemoteCard::class.java, card.replace(""""id":"1",""", "")).contains("Required value 'id' missing"))
        assertTrue(failure(RemoteCard::class.java, card.replace(""""1"""", "null")).contains("Non-null value 'id' was null"))
        // success is required even when data is present.
        assertTrue(failure(DecksResponse::class.java, """{"data":[]}""").contains("Required value 'success' missing"))
        // The boolean reader itself refuses a null success.
        assertTrue(failure(DecksResponse::class.java, """{"success":null}""").contains("\$.success"))
        // A required colour that cannot be read is refused too.
        assertTrue(failure(RemoteDeck::class.java, deck.replace("#000000", "black")).contains("'baseColor' was null"))
        // data is nullable: an explicit null is read as null and not refused.
        assertNull(moshi.adapter(DecksResponse::class.java).fromJson("""{"success":true,"data":null}""")!!.data)
    }

    @Test
    fun `unknown keys are skipped and a bad optional colour reads as null`() {
        // Unknown keys at the top level and inside the deck, the product and the marketing object
        // are all skipped.
        val json = """{"extra":{"a":[1]},"success":true,"data":[${deck.replace("\"order\":1", """"order":1,"new":2,
            "storeProduct":{"playStoreId":"sku","inAppPrice":"149 RUB","x":0},
            "marketing":{"text":"New!","barColor":"not a colour","textColor":"#FFFFFF"}""")}]}"""
        val read = moshi.adapter(DecksResponse::class.java).fromJson(json)!!.data!!.single()
        assertEquals(listOf("a"), read.cards.map { it.answer })
        assertEquals("sku" to "149 RUB", read.product!!.storeId to read.product!!.inAppPrice)
        // The unreadable bar colour reads as null and falls back to the Marketing default; the
        // valid text colour is kept.
        assertEquals(Marketing.DEFAULT_BAR_COLOR, read.marketing!!.barColor)
        assertEquals(Color.HexStringColor("#FFFFFF"), read.marketing!!.textColor)
    }
}
