/*
 * Callers send feedback events here and cancel feedback still running; the nested Event enum names
 * every kind of event.
 */
package com.talterel.domain.interaction_feedback

interface FeedbackManager {
    fun send(event: Event)

    fun cancel()
    /**
     * Types of feedback events
     */
    enum class Event {
        SPLASH_DISMISS,
        CARD_SWIPE,
        TAP_ON_DECK,
        TAP_ON_PLAY,
        EXITING_WINDOW,
        COUNTDOWN,
        BUZZER,
        GAME_ENDED
    }
}
