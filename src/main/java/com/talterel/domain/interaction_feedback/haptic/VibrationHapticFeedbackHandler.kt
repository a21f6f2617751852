/*
 * Turns feedback events into device vibrations. handle maps each event to a short light pulse or
 * to a fixed waveform. Every path ends in one of two vibrate overloads, which use the
 * VibrationEffect API from API 26 and the deprecated calls below it. All calls go through a system
 * Vibrator that may be null, and then nothing happens. cancel stops whatever is playing.
 */
package com.talterel.domain.interaction_feedback.haptic

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

import androidx.core.content.ContextCompat

import com.talterel.domain.interaction_feedback.FeedbackManager
import com.talterel.domain.interaction_feedback.FeedbackManager.Event.BUZZER
import com.talterel.domain.interaction_feedback.FeedbackManager.Event.COUNTDOWN
import com.talterel.domain.interaction_feedback.FeedbackManager.Event.EXITING_WINDOW
import com.talterel.domain.interaction_feedback.FeedbackManager.Event.TAP_ON_DECK
import com.talterel.domain.interaction_feedback.FeedbackManager.Event.TAP_ON_PLAY

class VibrationHapticFeedbackHandler(appContext: Context) : HapticFeedbackHandler {

    /**
     * Null when the system offers no Vibrator, so every use below goes through a safe call.
     */
    private val vibratorService = ContextCompat.getSystemService(appContext, Vibrator::class.java)

    /**
     * Events that fall to the else branch produce no vibration.
     */
    override fun handle(event: FeedbackManager.Event) {
        when (event) {
            TAP_ON_DECK -> vibrateLight()
            TAP_ON_PLAY -> vibrateLight()
            EXITING_WINDOW -> vibrateLight()
            COUNTDOWN -> vibrateCountdown()
            BUZZER -> vibrateBuzzer()
            else -> {}
        }
    }

    override fun cancel() {
        vibratorService?.cancel()
    }

    private fun vibrateLight() {
        vibrate(DURATION_SHORT_MS, AMPLITUDE_LIGHT)
    }

    private fun vibrateNormal() {
        vibrate(DURATION_NORMAL_MS, AMPLITUDE_NORMAL)
    }

    private fun vibrateBuzzer() {
        vibrate(
            BUZZER_PATTERN_DURATIONS,
            BUZZER_PATTERN_AMPLITUDES
        )
    }

    private fun vibrateCountdown() {
        vibrate(
            COUNTDOWN_PATTERN_DURATIONS,
            COUNTDOWN_PATTERN_AMPLITUDES
        )
    }

    /**
     * Below API 26 the amplitude is dropped and the device vibrates at its default strength for
     * the given duration.
     */
    @Suppress("DEPRECATION")
    private fun vibrate(duration: Long, amplitude: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibratorService?.vibrate(VibrationEffect.createOneShot(duration, amplitude))
        } else {
            vibratorService?.vibrate(duration)
        }
    }

    /**
     * Both paths read the durations as alternating off and on segments, starting with off. Only
     * API 26+ uses the amplitudes, whose zeros line up with the off slots, so both paths play the
     * same rhythm.
     */
    @Suppress("DEPRECATION")
    private fun vibrate(durationsPattern: LongArray, amplitudesPattern: IntArray) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibratorService?.vibrate(
                VibrationEffect.createWaveform(
                    durationsPattern,
                    amplitudesPattern,
                    REPEAT_ONCE
                )
            )
        } else {
            vibratorService?.vibrate(durationsPattern, REPEAT_ONCE)
        }
    }

    companion object {
        /**
         * A repeat index of -1 plays the pattern once instead of looping from that index.
         */
        private const val REPEAT_ONCE = -1

        //Durations
        private const val DURATION_SHORT_MS = 25L
        private const val DURATION_NORMAL_MS = 250L
        private const val DURATION_LONG_MS = 1000L

        //Amplitudes
        private const val AMPLITUDE_LIGHT = 25
        private const val AMPLITUDE_NORMAL = 100
        private const val AMPLITUDE_HEAVY = 255

        //Patterns
        private val BUZZER_PATTERN_DURATIONS = longArrayOf(10500L, DURATION_LONG_MS)
        private val BUZZER_PATTERN_AMPLITUDES = intArrayOf(0, AMPLITUDE_HEAVY)


        /**
         * Starts at once with four 250 ms pulses separated by 900, 850 and 850 ms gaps, 3600 ms in
         * all; only the first pulse is at full strength.
         */
        private val COUNTDOWN_PATTERN_DURATIONS = longArrayOf(
            0,
            DURATION_NORMAL_MS,
            900L,
            DURATION_NORMAL_MS,
            850L,
            DURATION_NORMAL_MS,
            850L,
            DURATION_NORMAL_MS
        )
        /**
         * Must be the same length as COUNTDOWN_PATTERN_DURATIONS, or createWaveform throws.
         */
        private val COUNTDOWN_PATTERN_AMPLITUDES = intArrayOf(
            0,
            AMPLITUDE_HEAVY,
            0,
            AMPLITUDE_NORMAL,
            0,
            AMPLITUDE_NORMAL,
            0,
            AMPLITUDE_NORMAL
        )
    }
}
