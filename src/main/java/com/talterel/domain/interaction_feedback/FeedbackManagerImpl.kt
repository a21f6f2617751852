package com.talterel.domain.interaction_feedback

import com.talterel.domain.interaction_feedback.audio.AudioFeedbackHandler
import com.talterel.domain.interaction_feedback.haptic.HapticFeedbackHandler
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.CoroutineContext

/**
 * Manager that abstracts and dispatches types of feedback
 *
 * Callers can trigger feedback types
 * without needing to know the implementation details of each feedback handler
 */
class FeedbackManagerImpl(
    private val hapticFeedbackHandler: HapticFeedbackHandler,
    private val audioFeedbackHandler: AudioFeedbackHandler
) : FeedbackManager, CoroutineScope {

    //// Coroutines ////

    private var job: CompletableJob = SupervisorJob()

    /**
     * The Default dispatcher keeps media work off the caller's thread. SupervisorJob stops one
     * failed send from cancelling other sends.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Default + job

    private val handlersMutex = Mutex()

    //// Event handling ////

    /**
     * Dispatch a new [FeedbackManager.Event] to the appropriate feedback handler
     */
    override fun send(event: FeedbackManager.Event) {
        // Each send runs in its own coroutine, so calls return at once; the lock keeps two sends
        // from driving the same players at the same time.
        launch {
            // Audio runs before haptics. An exception here would skip haptics for this event.
            handlersMutex.withLock {
                audioFeedbackHandler.handle(event)
                hapticFeedbackHandler.handle(event)
            }
        }
    }

    /**
     * Cancel any currently-running feedback that was dispatched using [FeedbackManager.send]
     */
    override fun cancel() {
        // cancelChildren leaves the job active, so later sends still launch.
        job.cancelChildren()
        hapticFeedbackHandler.cancel()
        audioFeedbackHandler.cancel()
    }
}
