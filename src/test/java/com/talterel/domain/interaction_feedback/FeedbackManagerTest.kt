/*
 * Sends each FeedbackManager event and checks, through Robolectric's media player and vibrator
 * shadows, which asset sound plays on which player, at what volume, and what vibration pattern
 * runs. The manager is fetched after the create listener is set, so the first two players created
 * are captured in order as foreground and background. sendAndWait polls every 10 ms for up to 5 s
 * until the expected effect shows.
 */
package com.talterel.domain.interaction_feedback

import android.os.Vibrator
import com.talterel.domain.interaction_feedback.FeedbackManager.Event
import com.talterel.incohearent.IncohearentApp
import com.talterel.incohearent.noDecksBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class FeedbackManagerTest {

    init {
        noDecksBackend()
    }

    @Test
    fun eventsPlayAssetSoundsAndVibrate() {
        val app = RuntimeEnvironment.getApplication()
        val players = mutableListOf<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        // Every data source gets a 1000 ms duration and no preparation delay, so playback starts
        // without waiting.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        // An asset's data source is told apart by its offset in the package.
        DataSource.setFileDescriptorTransform { _, offset -> "asset@$offset" }
        // Builds the data source an asset maps to under the transform above, to compare with what
        // a player was given.
        fun sound(name: String) = app.assets.openFd(name).use { DataSource.toDataSource("asset@${it.startOffset}") }

        val manager = IncohearentApp.appComponent.getFeedbackManager()
        val (foreground, background) = players
        val vibrator = shadowOf(app.getSystemService(Vibrator::class.java))

        fun sendAndWait(event: Event, done: () -> Boolean) {
            manager.send(event)
            val end = System.currentTimeMillis() + 5000
            while (!done()) {
                assertTrue("$event not handled", System.currentTimeMillis() < end)
                Thread.sleep(10)
            }
        }

        sendAndWait(Event.TAP_ON_DECK) { vibrator.milliseconds == 25L }
        // A tap only vibrates; neither player has been given a source.
        assertEquals(listOf(null, null), players.map { it.dataSource })

        sendAndWait(Event.CARD_SWIPE) { foreground.isReallyPlaying }
        assertEquals(sound("card_swipe.mp3"), foreground.dataSource)
        assertEquals(0.75f, foreground.leftVolume)

        sendAndWait(Event.COUNTDOWN) { background.isReallyPlaying }
        assertEquals(sound("countdown.mp3"), background.dataSource)
        assertEquals(0.75f, background.rightVolume)
        // The countdown pattern starts with no delay, then alternates 250 ms of vibration with 900
        // or 850 ms of pause.
        assertEquals(listOf(0L, 250, 900, 250, 850, 250, 850, 250), vibrator.pattern.toList())

        // The buzzer replaces the countdown on the background player and plays at full volume.
        sendAndWait(Event.BUZZER) { background.dataSource == sound("buzzer.mp3") && background.isReallyPlaying }
        assertEquals(1f, background.leftVolume)
        // Waits 10500 ms, then vibrates for 1000 ms.
        assertEquals(listOf(10500L, 1000), vibrator.pattern.toList())
        // Background sounds leave the foreground player running.
        assertTrue(foreground.isReallyPlaying)

        sendAndWait(Event.SPLASH_DISMISS) { foreground.dataSource == sound("splash.mp3") && foreground.isReallyPlaying }

        // Game end stops both players; cancel then stops the vibrator.
        sendAndWait(Event.GAME_ENDED) { !foreground.isReallyPlaying && !background.isReallyPlaying }
        manager.cancel()
        assertTrue(vibrator.isCancelled)
        assertFalse(vibrator.isVibrating)
    }
}
