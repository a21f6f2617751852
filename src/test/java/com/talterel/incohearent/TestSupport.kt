package com.talterel.incohearent

import android.os.Looper
import com.omega_r.libs.omegatypes.Color
import com.omega_r.libs.omegatypes.image.UrlImage
import com.sun.net.httpserver.HttpServer
import com.talterel.domain.entities.Card
import com.talterel.domain.entities.Deck
import com.talterel.domain.entities.Product
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration

/**
 * Serves the decks backend stand-in's data (stubs/backend/decks) as `<base>decks` on this machine
 * and points the app's setting decks.url at it.
 */
fun serveDecksBackend(): HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
    createContext("/decks") { exchange ->
        val body = File("stubs/backend/decks").readBytes()
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
    start()
    System.setProperty("decks.url", "http://127.0.0.1:${address.port}/")
}

/** A closed local port: the app's backend requests fail at once. */
fun noDecksBackend() {
    System.setProperty("decks.url", "http://127.0.0.1:9/")
}

/** Runs the main looper and its clock along with real time until the condition holds; fails after [timeoutMs]. */
fun waitUntil(timeoutMs: Long = 15_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        Thread.sleep(20)
    }
}

/** A card whose answer is "answer <id>". */
fun testCard(id: String, played: Boolean = false) =
    Card.Mutable(id, "gibberish $id", "answer $id", "hint $id", Card.Cover.RED, played)

/** A LIVE deck sold as "sku_<id>". */
fun testDeck(id: String, name: String = id, cards: List<Card.Mutable> = listOf(), purchased: Boolean = false): Deck.Mutable {
    val image = UrlImage("storage://decks/$id/cover.png")
    val product = Product.Mutable(purchased, "sku_$id", "1.99 USD", null, "USD")
    return Deck.Mutable(id, name, Deck.Visibility.LIVE, "", image, image, cards, product, null, null, Color.HexStringColor("#3949AB"), 1)
}
