/*
 * Tracks the most recently started or resumed OmegaActivity by registering itself for the
 * Application's activity lifecycle callbacks as soon as it is built.
 */
package com.talterel.domain.lifecycle

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

import com.omega_r.base.components.OmegaActivity

import java.lang.ref.WeakReference

class ActivitiesLifecycleListener(applicationContext: Context) : LifecycleListener,
    Application.ActivityLifecycleCallbacks {

    /**
     * Held weakly so a finished activity can still be garbage collected; currentActivity then
     * returns null.
     */
    private var currentActivityRef: WeakReference<OmegaActivity>? = null

    override val currentActivity: OmegaActivity?
        get() = currentActivityRef?.get()

    /**
     * The constructor argument must be the Application itself, or this cast throws.
     */
    init {
        (applicationContext as Application).registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    /**
     * Other activity types are ignored, leaving the last OmegaActivity in place.
     */
    override fun onActivityStarted(activity: Activity) {
        val omegaActivity = activity as? OmegaActivity
        if (omegaActivity != null) {
            currentActivityRef = WeakReference(omegaActivity)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        val omegaActivity = activity as? OmegaActivity
        if (omegaActivity != null) {
            currentActivityRef = WeakReference(omegaActivity)
        }
    }

    /**
     * No callback clears the reference, so it can still point at a paused or stopped activity.
     */
    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
