/*
 * Times launchWithSecondsTimer on a real clock. A three-second timer must tick 3, 2, 1 and then
 * end once at about three seconds. A zero timer ends at once with no tick, and cancelling the
 * returned handle stops the ticks with no end.
 */
package com.talterel.domain

import com.talterel.domain.utils.launchWithSecondsTimer
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CoroutineExtensionsTest {

    @Test
    fun secondsTimerTicksDownThenEndsOnceAndStopsWhenCancelled() = runBlocking {
        val events = mutableListOf<String>()
        val start = System.currentTimeMillis()
        var endedAt = 0L
        launchWithSecondsTimer(3, { events += "tick $it" }) {
            events += "end"
            endedAt = System.currentTimeMillis() - start
        }
        delay(4500)
        assertEquals(listOf("tick 3", "tick 2", "tick 1", "end"), events)
        // Anything from 2.9 to 3.9 s is accepted, so a slow run does not fail the check.
        assertTrue("ended at $endedAt ms", endedAt in 2900..3900)

        // zero seconds ends at the first tick, with no tick
        events.clear()
        launchWithSecondsTimer(0, { events += "tick $it" }) { events += "end" }
        delay(300)
        assertEquals(listOf("end"), events)

        // cancelling the returned channel stops the ticks and never ends
        events.clear()
        val timer = launchWithSecondsTimer(2, { events += "tick $it" }) { events += "end" }
        delay(300)
        timer.cancel()
        // 2.5 s is long enough for the remaining tick and the end to show up had they not been
        // stopped.
        delay(2500)
        assertEquals(listOf("tick 2"), events)
    }
}
