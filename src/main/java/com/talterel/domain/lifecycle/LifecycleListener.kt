/*
 * Exposes the current OmegaActivity, or null when none is tracked.
 */
package com.talterel.domain.lifecycle

import com.omega_r.base.components.OmegaActivity

interface LifecycleListener {
    val currentActivity: OmegaActivity?
}
