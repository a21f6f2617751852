/*
 * Marks a feedback handler as the audio kind, adding no members of its own.
 */
package com.talterel.domain.interaction_feedback.audio

import com.talterel.domain.interaction_feedback.FeedbackHandler

interface AudioFeedbackHandler: FeedbackHandler
