/*
 * Reacts to a feedback event, or stops whatever feedback is still running.
 */
package com.talterel.domain.interaction_feedback

interface FeedbackHandler {
    fun handle(event: FeedbackManager.Event)
    fun cancel()
}
