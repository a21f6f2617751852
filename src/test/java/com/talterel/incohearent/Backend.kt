package com.talterel.incohearent

import android.os.Looper
import com.sun.net.httpserver.HttpServer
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

/** Runs the main looper and its clock until the condition holds, for at most 15 s. */
fun waitUntil(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 15_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "Condition not met in time" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(10)
    }
}
