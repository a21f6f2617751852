/*
 * Recycler adapter that shows game cards, each keyed by its card's id. updateFirstCard changes
 * only the first item in place and then rebinds it. Each holder snaps the card to its stored side,
 * shows or fades out the timer overlay, and colours the countdown. Flips from any holder go out
 * through cardFlipListener, and a detached holder's fade is cancelled.
 */
package com.talterel.incohearent.ui.screens.game

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.widget.TextView
import com.omega_r.base.adapters.OmegaListAdapter
import com.talterel.incohearent.R
import com.talterel.incohearent.ui.screens.game.widgets.GameCardView

class CardsAdapter : OmegaListAdapter<CardViewData, CardsAdapter.ViewHolder>() {

    /**
     * Null drops flip events.
     */
    var cardFlipListener: GameCardView.OnFlipListener? = null

    init {
        // Stable ids require getItemId to stay unique and fixed per card.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent)
    }

    override fun getItemId(position: Int): Long {
        return list[position].card.getIdAsLong()
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.stopAnimation()
    }

    fun updateFirstCard(isShowingTimer: Boolean, timerValue: Int) {
        // An empty list makes this call a no-op.
        if (list.isEmpty()) return

        val data = list.first()
        data.isShowingTimer = isShowingTimer
        data.timerValue = timerValue
        if (isShowingTimer) {
            // Showing the timer forces the gibberish side. For example, (true, 3) sets GIBBERISH
            // with value 3, while (false, -1) keeps the current side.
            data.side = GameCardView.Side.GIBBERISH
        }
        // A non-null payload lets RecyclerView reuse the same holder instead of swapping it, and
        // bind still refreshes everything.
        notifyItemChanged(0, Unit)
    }

    inner class ViewHolder(parent: ViewGroup) : OmegaListAdapter.ViewHolder<CardViewData>(
            parent, R.layout.item_card), GameCardView.OnFlipListener {

        /**
         * Half the game animation duration, in milliseconds; a resource of 300 gives a 150 ms
         * fade.
         */
        private val defaultAnimationDuration = resources.getInteger(R.integer.game_animation_duration).toLong() / 2

        private val gameCardView: GameCardView = itemView.findViewById(R.id.gamecardview)
        private val timerLayout: View = itemView.findViewById(R.id.layout_start_timer)
        private val timerTextView: TextView = itemView.findViewById(R.id.textview_start_timer)

        /**
         * The running fade-out, kept so it can be cancelled; null when none has been started or
         * after a stop.
         */
        private var animator: ViewPropertyAnimator? = null

        init {
            gameCardView.setListener(this)
        }

        override fun bind(item: CardViewData) {
            // No animation, so a rebind snaps straight to the stored side.
            gameCardView.flipWithoutAnimations(item.side)
            gameCardView.setCard(item.card)
            updateTimerVisibility(item.isShowingTimer)
            updateTimerTextAndColor(item.timerValue)
        }

        private fun updateTimerVisibility(isShowingTimer: Boolean) {
            if (isShowingTimer) {
                // A fade-out still running would hide the timer again once it ends.
                stopAnimation()
                timerLayout.visibility = View.VISIBLE
                timerLayout.alpha = 1f
            } else if (timerLayout.visibility == View.VISIBLE) {
                animator = timerLayout
                    .animate()
                    .alpha(0f)
                    .setDuration(defaultAnimationDuration)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            timerLayout.visibility = View.GONE
                        }
                    })
            }
        }

        /**
         * Clears the reference even when nothing is running.
         */
        fun stopAnimation() {
            animator?.cancel()
            animator = null
        }

        private fun updateTimerTextAndColor(value: Int) {
            // Positive values show as digits; 0 and TIMER_NO_VALUE clear the text.
            if (value > 0) {
                timerTextView.text = value.toString()

                // 1 sets activated and selected, 2 sets only activated, and 3 sets neither, so the
                // layout's state drawables can colour each count. Larger values keep the flags
                // from the previous bind.
                when (value) {
                    1 -> {
                        timerTextView.isActivated = true
                        timerTextView.isSelected = true
                    }
                    2 -> {
                        timerTextView.isActivated = true
                        timerTextView.isSelected = false
                    }
                    3 -> {
                        timerTextView.isActivated = false
                        timerTextView.isSelected = false
                    }
                }
            } else {
                timerTextView.text = null
            }
        }

        override fun onCardFlipped(side: GameCardView.Side) {
            // Reads the adapter's listener at flip time, so later reassignments take effect.
            cardFlipListener?.onCardFlipped(side)
        }

    }
}
