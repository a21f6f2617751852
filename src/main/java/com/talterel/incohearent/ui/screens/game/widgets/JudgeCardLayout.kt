/*
 * Shows the judge side of a card: the layout is inflated once at construction, its two TextViews
 * are cached, and setCard fills them from a Card, replacing any earlier text.
 */
package com.talterel.incohearent.ui.screens.game.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

import com.omega_r.libs.extensions.view.inflate
import com.talterel.domain.entities.Card
import com.talterel.incohearent.R

class JudgeCardLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val answerTextView: TextView
    private val hintTextView: TextView

    init {
        // Inflation must come first, because the findViewById lookups below search the views it
        // attaches to this layout.
        inflate(R.layout.view_card_judge_side, this)
        answerTextView = findViewById(R.id.textview_answer)
        hintTextView = findViewById(R.id.textview_hint)
        clipChildren = true
    }

    fun setCard(card: Card) {
        answerTextView.text = card.answer
        hintTextView.text = card.hint
    }
}
