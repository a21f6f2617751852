/*
 * Small Android extension helpers: two ways to read the navigation bar height, helpers that
 * inflate an animator or view animation resource and start it on the receiver, and overloads that
 * resolve a library Color against the view's context before setting a text or background color.
 */
package com.talterel.incohearent.ui.utils

import android.animation.Animator
import android.animation.AnimatorInflater
import android.content.res.Resources
import android.graphics.Point
import android.view.Display
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.annotation.AnimRes
import androidx.annotation.AnimatorRes
import com.omega_r.libs.omegatypes.Color

inline fun Resources.getNavigationBarHeight(): Int {
    // Looks the platform dimen up by name; an id of 0 means it was not found, so the height falls
    // back to 0.
    val resourceId = getIdentifier("navigation_bar_height", "dimen", "android")
    return if (resourceId > 0) getDimensionPixelSize(resourceId) else 0
}

inline fun View.startAnimator(@AnimatorRes animatorRes: Int, noinline setup: ((Animator) -> Unit)? = null) {
    val animator = AnimatorInflater.loadAnimator(context, animatorRes)
    // The setup callback runs before the target is set and the animation starts, so it can change
    // duration or add listeners.
    if (setup != null) setup(animator)
    animator.setTarget(this)
    animator.start()
}

inline fun View.startAnimation(@AnimRes animRes: Int, noinline setup: ((Animation) -> Unit)? = null) {
    val animator = AnimationUtils.loadAnimation(context, animRes)
    if (setup != null) setup(animator)
    startAnimation(animator)
}

fun Display.getNavigationBarHeight(): Int {
    // The full physical height minus the height getSize reports to the app.
    return getRealScreenHeight() - getAppUsableScreenHeight()
}

private fun Display.getAppUsableScreenHeight(): Int {
    val size = Point()
    getSize(size)
    return size.y
}

private fun Display.getRealScreenHeight(): Int {
    val size = Point()
    getRealSize(size)
    return size.y
}

fun TextView.setTextColor(color: Color): Unit = setTextColor(color.getColorInt(context))

fun View.setBackgroundColor(color: Color): Unit = setBackgroundColor(color.getColorInt(context))
