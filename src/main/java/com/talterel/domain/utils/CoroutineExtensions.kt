/*
 * Coroutine helpers for a one-second countdown and a one-off delayed action, both launched in the
 * receiver scope.
 */
package com.talterel.domain.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch

private const val SECOND_AS_MS = 1000L

fun CoroutineScope.launchWithSecondsTimer(
    durationSeconds: Int,
    onTick: suspend (Int) -> Unit,
    onEnd: suspend () -> Unit
): ReceiveChannel<Unit> {
    // With an initial delay of 0 the first tick comes at once, so durationSeconds 3 calls onTick
    // with 3, 2 and 1, then onEnd about three seconds after the start.
    val tickerChannel = ticker(delayMillis = SECOND_AS_MS, initialDelayMillis = 0)
    launch {
        var remainingSeconds = durationSeconds
        for (event in tickerChannel) {
            if (remainingSeconds <= 0) {
                onEnd()
                tickerChannel.cancel()
                break
            } else {
                onTick(remainingSeconds)

                remainingSeconds--
            }
        }
    }
    // Cancelling the returned channel ends the countdown without calling onEnd.
    return tickerChannel
}

fun CoroutineScope.launchDelayed(delayMilliseconds: Long, action: suspend () -> Unit) {
    launch {
        delay(delayMilliseconds)

        action()
    }
}
