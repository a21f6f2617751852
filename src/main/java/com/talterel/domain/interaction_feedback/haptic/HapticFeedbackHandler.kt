/*
 * Marks FeedbackHandler implementations as haptic; VibrationHapticFeedbackHandler is one.
 */
package com.talterel.domain.interaction_feedback.haptic

import com.talterel.domain.interaction_feedback.FeedbackHandler

interface HapticFeedbackHandler : FeedbackHandler
