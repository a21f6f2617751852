package com.talterel.domain.interaction_feedback.audio

import android.content.Context
import android.content.res.AssetManager
import android.media.MediaPlayer
import android.util.Log
import com.talterel.domain.interaction_feedback.FeedbackManager
import java.io.IOException

/**
 * Handles dispatching audio feedback events based on supported [FeedbackManager.Event]
 *
 * Dispatch happens in two different modes via [FeedbackManager.Event] via separate [MediaPlayer] instances:
 * - FOREGROUND: one-shot sounds (e.g. conditional SFX based on user interaction)
 * - BACKGROUND: potentially-repeated sounds that are independent of user interaction (e.g. countdown, buzzer)
 *
 * If a requested sound can't be played due to an error, it will log the error instead.
 */
class AssetsAudioFeedbackHandler(appContext: Context) : AudioFeedbackHandler {

    //// Volumes ////
    companion object {
        private val TAG = AssetsAudioFeedbackHandler::class.java.name

        /**
         * Max possible volume value according to [MediaPlayer.setVolume].
         */
        private const val VOLUME_DEFAULT = 1.0F

        /**
         * Map MediaPlayer volumes to [FeedbackManager.Event] types.
         */
        private val CUSTOM_VOLUMES_FOR_EVENTS = mapOf(
            FeedbackManager.Event.CARD_SWIPE to 0.75F,
            FeedbackManager.Event.COUNTDOWN to 0.75F
        )

        /**
         * Map file names to [FeedbackManager.Event] types for playback. Store in assets/ dir
         */
        private val SOUND_FILENAMES_FOR_EVENTS = mapOf(
            FeedbackManager.Event.SPLASH_DISMISS to "splash.mp3",
            FeedbackManager.Event.CARD_SWIPE to "card_swipe.mp3",

            FeedbackManager.Event.COUNTDOWN to "countdown.mp3",

            FeedbackManager.Event.BUZZER to "buzzer.mp3"
        )

        /**
         * An event plays only if it has an entry here and in SOUND_FILENAMES_FOR_EVENTS. If either
         * is missing, an error is logged.
         */
        private val MEDIA_PLAYER_TYPES_FOR_EVENTS = mapOf(
            FeedbackManager.Event.SPLASH_DISMISS to MediaPlayerType.FOREGROUND,
            FeedbackManager.Event.CARD_SWIPE to MediaPlayerType.FOREGROUND,
            FeedbackManager.Event.COUNTDOWN to MediaPlayerType.BACKGROUND,
            FeedbackManager.Event.BUZZER to MediaPlayerType.BACKGROUND
        )
    }

    private val assetManager: AssetManager = appContext.assets

    /**
     * Types of MediaPlayer instances to play sound.
     */
    private enum class MediaPlayerType {
        FOREGROUND, BACKGROUND
    }

    /**
     * There is one player per type, so a new sound interrupts only the sound of its own type. For
     * example, a card swipe never cuts off the countdown.
     */
    private val mediaPlayers: Map<MediaPlayerType, MediaPlayer> = mapOf(
        MediaPlayerType.FOREGROUND to MediaPlayer(),
        MediaPlayerType.BACKGROUND to MediaPlayer()
    )

    /**
     * Play the sound mapped to [event], or stop all playback when the game ends
     */
    override fun handle(event: FeedbackManager.Event) {
        when (event) {
            // This stops and resets both players and plays nothing.
            FeedbackManager.Event.GAME_ENDED -> cancel()
            else -> {
                val mediaPlayerType = MEDIA_PLAYER_TYPES_FOR_EVENTS[event]
                if (mediaPlayerType != null) {
                    SOUND_FILENAMES_FOR_EVENTS[event]?.let {
                        // An event without a custom volume plays at 1.0. Card swipe and countdown
                        // play at 0.75.
                        val customVolume = CUSTOM_VOLUMES_FOR_EVENTS[event]
                        playSound(mediaPlayerType, it, customVolume ?: VOLUME_DEFAULT)
                    } ?: Log.e(TAG, "send($event) failed: No file specified for event $event")
                } else {
                    Log.e(TAG, "send($event) failed: MediaPlayerType not specified specified for event $event")
                }
            }
        }
    }

    /**
     * Cancel any currently-running feedback events
     */
    override fun cancel() {
        MediaPlayerType.values().forEach { cancel(it) }
    }

    /**
     * Cancel the specified [mediaPlayerType]'s playback and reset it so it can be reused
     */
    private fun cancel(mediaPlayerType: MediaPlayerType) {
        mediaPlayers[mediaPlayerType]?.let {
            // stop() is called only while playing. reset() always runs, so the player returns to
            // idle and can accept a new data source.
            if (it.isPlaying) {
                it.stop()
            }
            it.reset()
        }
    }

    /**
     * Play back [fileName] found in /assets via the [mediaPlayerType] set with [volume] on both channels.
     */
    private fun playSound(
        mediaPlayerType: MediaPlayerType,
        fileName: String,
        volume: Float
    ) {
        mediaPlayers[mediaPlayerType]?.let {
            try {
                // This clears the previous source first, because setDataSource is valid only on a
                // reset player.
                cancel(mediaPlayerType)
                // Offset and length select this asset within the package file. The descriptor is
                // closed once the source is set.
                assetManager.openFd(fileName).use { fileDescriptor ->
                    it.setDataSource(
                        fileDescriptor.fileDescriptor,
                        fileDescriptor.startOffset,
                        fileDescriptor.length
                    )
                }
                // prepare() is synchronous and blocks this coroutine's thread until the file is
                // ready.
                it.prepare()
                it.setVolume(volume, volume)
                it.start()
            } catch (exception: IOException) {
                // Failures are logged and never rethrown, so the caller's remaining feedback still
                // runs.
                Log.e(TAG, "playSound($fileName) failed: ", exception)
            } catch (exception: IllegalStateException) {
                Log.e(TAG, "playSound($fileName) failed: ", exception)
            } catch (exception: RuntimeException) {
                Log.e(TAG, "playSound($fileName) failed: ", exception)
            }
        }
    }
}
