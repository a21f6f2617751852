/*
 * Single entry point for recording analytics events; implementations choose the backend.
 */
package com.talterel.domain.analytics.manager

import com.talterel.domain.analytics.entities.Event

interface AnalyticsManager {

    fun trackEvent(event: Event)
}
