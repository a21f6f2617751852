// Stand-in for the card stack view library (not served by any registry here): lays out the top cards stacked; a drag past the threshold swipes the top card away.
package com.yuyakaido.android.cardstackview

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class CardStackLayoutManager(
    private val context: Context,
    private val listener: CardStackListener
) : RecyclerView.LayoutManager() {

    companion object {
        /**
         * Part of the stack's width (or height) that a drag must pass to swipe the card.
         */
        private const val SWIPE_THRESHOLD = 0.3f
        private const val SCALE_STEP = 0.05f
        private const val STACK_OFFSET_DP = 8
        private const val ROTATION_MAX_DEGREES = 15f
    }

    // Read at the first layout: an activity builds this before it has its resources.
    private val stackOffset by lazy { STACK_OFFSET_DP * context.resources.displayMetrics.density }

    private var visibleCount = 3
    private var canScrollHorizontal = true
    private var canScrollVertical = true
    private var isDragging = false

    /**
     * Adapter position of the card on top; the cards before it are swiped away.
     */
    private var topPosition = 0
    private var appearedPosition = RecyclerView.NO_POSITION

    fun setVisibleCount(visibleCount: Int) {
        this.visibleCount = visibleCount
        requestLayout()
    }

    fun setCanScrollHorizontal(canScrollHorizontal: Boolean) {
        this.canScrollHorizontal = canScrollHorizontal
    }

    fun setCanScrollVertical(canScrollVertical: Boolean) {
        this.canScrollVertical = canScrollVertical
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        topPosition = min(topPosition, state.itemCount)
        val lastPosition = min(topPosition + visibleCount, state.itemCount) - 1
        // Back cards are added first, so the top card is drawn last and gets the touches first.
        for (position in lastPosition downTo topPosition) {
            val view = recycler.getViewForPosition(position)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val params = view.layoutParams as RecyclerView.LayoutParams
            val cardWidth = getDecoratedMeasuredWidth(view) + params.leftMargin + params.rightMargin
            val cardHeight = getDecoratedMeasuredHeight(view) + params.topMargin + params.bottomMargin
            val left = paddingLeft + (width - paddingLeft - paddingRight - cardWidth) / 2
            val top = paddingTop + (height - paddingTop - paddingBottom - cardHeight) / 2
            layoutDecoratedWithMargins(view, left, top, left + cardWidth, top + cardHeight)

            val depth = position - topPosition
            if (depth > 0 || !isDragging) {
                view.translationX = 0f
                view.translationY = depth * stackOffset
                view.rotation = 0f
            }
            view.scaleX = 1f - depth * SCALE_STEP
            view.scaleY = 1f - depth * SCALE_STEP
        }
    }

    override fun onLayoutCompleted(state: RecyclerView.State) {
        super.onLayoutCompleted(state)
        if (topPosition != appearedPosition && topPosition < state.itemCount) {
            appearedPosition = topPosition
            listener.onCardAppeared(findViewByPosition(topPosition), topPosition)
        }
    }

    internal fun canDrag(dx: Float, dy: Float, touchSlop: Int): Boolean =
        findViewByPosition(topPosition) != null &&
            ((canScrollHorizontal && abs(dx) > touchSlop) || (canScrollVertical && abs(dy) > touchSlop))

    internal fun drag(dx: Float, dy: Float) {
        val view = findViewByPosition(topPosition) ?: return
        isDragging = true
        val allowedDx = if (canScrollHorizontal) dx else 0f
        val allowedDy = if (canScrollVertical) dy else 0f
        view.translationX = allowedDx
        view.translationY = allowedDy
        view.rotation = ROTATION_MAX_DEGREES * allowedDx / max(width, 1)
        listener.onCardDragging(getDirection(allowedDx, allowedDy), getRatio(allowedDx, allowedDy))
    }

    /**
     * Ends a drag: past the threshold the top card is swiped away in the drag's direction,
     * otherwise it goes back to its place.
     */
    internal fun release(dx: Float, dy: Float) {
        isDragging = false
        val allowedDx = if (canScrollHorizontal) dx else 0f
        val allowedDy = if (canScrollVertical) dy else 0f
        val direction = getDirection(allowedDx, allowedDy)
        if (direction != null && getRatio(allowedDx, allowedDy) >= SWIPE_THRESHOLD) {
            swipe(direction)
        } else {
            findViewByPosition(topPosition)?.apply {
                translationX = 0f
                translationY = 0f
                rotation = 0f
            }
            listener.onCardCanceled()
        }
    }

    private fun swipe(direction: Direction) {
        val view: View = findViewByPosition(topPosition) ?: return
        listener.onCardDisappeared(view, topPosition)
        topPosition++
        requestLayout()
        listener.onCardSwiped(direction)
    }

    private fun getDirection(dx: Float, dy: Float): Direction? = when {
        dx == 0f && dy == 0f -> null
        abs(dx) >= abs(dy) -> if (dx > 0) Direction.Right else Direction.Left
        else -> if (dy > 0) Direction.Bottom else Direction.Top
    }

    private fun getRatio(dx: Float, dy: Float): Float =
        min(1f, max(abs(dx) / max(width, 1), abs(dy) / max(height, 1)))
}
