// Stand-in for the card stack view library (not served by any registry here): a RecyclerView whose drags move the top card of its CardStackLayoutManager.
package com.yuyakaido.android.cardstackview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView

class CardStackView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var isDragging = false

    // A tap still reaches the card; a move past the touch slop is taken from it as a drag.
    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        val manager = layoutManager as? CardStackLayoutManager ?: return super.onInterceptTouchEvent(e)
        return handleDrag(manager, e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        val manager = layoutManager as? CardStackLayoutManager ?: return super.onTouchEvent(e)
        handleDrag(manager, e)
        return true
    }

    private fun handleDrag(manager: CardStackLayoutManager, e: MotionEvent): Boolean {
        val dx = e.x - downX
        val dy = e.y - downY
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = e.x
                downY = e.y
                isDragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (!isDragging && manager.canDrag(dx, dy, touchSlop)) {
                    isDragging = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                if (isDragging) manager.drag(dx, dy)
            }
            MotionEvent.ACTION_UP -> {
                if (isDragging) manager.release(dx, dy)
                isDragging = false
            }
            MotionEvent.ACTION_CANCEL -> {
                if (isDragging) manager.release(0f, 0f)
                isDragging = false
            }
        }
        return isDragging
    }
}
