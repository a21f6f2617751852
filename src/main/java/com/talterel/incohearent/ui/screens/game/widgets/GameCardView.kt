/*
 * Shows a two-sided card that flips between a judge face and a gibberish face when tapped. A tap
 * passes a time-based debounce, then starts two loaded animator sets, one retargeted to the
 * incoming face and one to the outgoing face, flips the tracked side and reports the new side to
 * the listener. flipWithoutAnimations sets rotation and alpha of both faces directly, and setCard
 * fills both faces with the same card.
 */
package com.talterel.incohearent.ui.screens.game.widgets

import android.animation.AnimatorSet
import android.animation.AnimatorInflater
import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.omega_r.libs.extensions.metrics.toPx
import com.omega_r.libs.extensions.view.inflate
import com.talterel.domain.entities.Card
import com.talterel.incohearent.R

/**
 * A large camera distance on both faces keeps the Y-axis rotation of the flip from looking
 * distorted.
 */
private val DISTANCE_CAMERA = 15_000.toPx()

private const val DEBOUNCE_EXTRA = 150

private const val ALPHA_FULL = 1f
private const val ALPHA_TRANSPARENT = 0f

private const val ROTATION_ZERO = 0f
private const val ROTATION_HALF_CIRCLE = 180f

class GameCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    enum class Side {
        JUDGE,
        GIBBERISH
    }

    private var onFlipListener: OnFlipListener? = null

    private var cardSide = Side.JUDGE

    private val judgeCardLayout: JudgeCardLayout
    private val gibberishCardLayout: GibberishCardLayout

    private val inAnimatorSet: AnimatorSet
    private val outAnimatorSet: AnimatorSet

    private var lastClickTime: Long? = null

    //we want to debounce user's clicks
    private var debounceDuration: Long

    init {
        inflate(R.layout.view_game_card, this)
        // Clicks within the flip animation length plus DEBOUNCE_EXTRA milliseconds of the last
        // accepted click are dropped; if card_anim_length were 400, the window would be 550 ms.
        debounceDuration = resources.getInteger(R.integer.card_anim_length).toLong() + DEBOUNCE_EXTRA

        judgeCardLayout = findViewById(R.id.judgecardview)
        gibberishCardLayout = findViewById(R.id.gibberishcardview)

        inAnimatorSet = AnimatorInflater.loadAnimator(context, R.animator.card_in) as AnimatorSet
        outAnimatorSet = AnimatorInflater.loadAnimator(context, R.animator.card_out) as AnimatorSet

        setOnClickListener { flipDebounced() }

        // Lets the rotating faces draw beyond this layout's bounds during a flip.
        clipChildren = false

        judgeCardLayout.cameraDistance = DISTANCE_CAMERA
        gibberishCardLayout.cameraDistance = DISTANCE_CAMERA
    }

    private fun flipDebounced() {
        val currentTime = SystemClock.uptimeMillis()
        // A dropped click does not move lastClickTime: with a 550 ms window, clicks at 1000, 1500
        // and 1600 ms flip, drop, then flip again because 600 exceeds 550.
        lastClickTime?.let { lastClickTime ->
            if ((currentTime - lastClickTime) <= debounceDuration) return
        }
        lastClickTime = currentTime

        when (cardSide) {
            Side.JUDGE -> {
                runFlipAnimations(gibberishCardLayout, judgeCardLayout)
                cardSide = Side.GIBBERISH
            }

            Side.GIBBERISH -> {
                runFlipAnimations(judgeCardLayout, gibberishCardLayout)
                cardSide = Side.JUDGE
            }
        }
        // Called after cardSide is updated, so the listener receives the side now shown, GIBBERISH
        // after flipping from JUDGE.
        onFlipListener?.onCardFlipped(cardSide)
    }

    private fun runFlipAnimations(
        appearingView: View,
        disappearingView: View
    ) {
        inAnimatorSet.run {
            setTarget(appearingView)
            start()
        }
        outAnimatorSet.run {
            setTarget(disappearingView)
            start()
        }
    }

    fun setCard(card: Card) {
        with(judgeCardLayout) { setCard(card) }
        with(gibberishCardLayout) { setCard(card) }
    }

    fun setListener(listener: OnFlipListener) {
        onFlipListener = listener
    }

    /**
     * Updates cardSide so the next tap flips away from the given side; it does not call the flip
     * listener.
     */
    fun flipWithoutAnimations(side: Side) {
        when (side) {
            Side.JUDGE -> {
                cardSide = Side.JUDGE
                flipWithoutAnimation(judgeCardLayout, gibberishCardLayout)
            }

            Side.GIBBERISH -> {
                cardSide = Side.GIBBERISH
                flipWithoutAnimation(gibberishCardLayout, judgeCardLayout)
            }
        }
    }

    private fun flipWithoutAnimation(frontView: View, backView: View) {
        backView.run {
            rotationY = ROTATION_HALF_CIRCLE
            alpha = ALPHA_TRANSPARENT
        }
        frontView.run {
            rotationY = ROTATION_ZERO
            alpha = ALPHA_FULL
        }
    }

    interface OnFlipListener {
        fun onCardFlipped(side: Side)
    }
}
