package com.talterel.incohearent.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * A customized `MotionLayout` that catches any exception thrown while handling a touch
 * event, logs it and reports the event as not handled instead of crashing.
 */
class MotionLayout @JvmOverloads constructor(context: Context,
                                             attrs: AttributeSet? = null,
                                             defStyleAttr: Int = 0) :
        androidx.constraintlayout.motion.widget.MotionLayout(context, attrs, defStyleAttr) {

    override fun onTouchEvent(event: MotionEvent?): Boolean =
            try {
                // Only Exception subclasses are caught, so an Error thrown here still propagates.
                super.onTouchEvent(event)
            } catch (e: Exception) {
                e.printStackTrace()
                // Returning false leaves the event unconsumed, so after a failed down event this
                // view gets no more events of that gesture.
                false
            }
}
