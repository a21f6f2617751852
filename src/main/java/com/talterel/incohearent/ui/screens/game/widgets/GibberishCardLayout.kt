/*
 * Renders the gibberish face of a card: setCard writes the card's gibberish text and picks the
 * bottom logo drawable from a fixed map keyed by the card's cover.
 */
package com.talterel.incohearent.ui.screens.game.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.omega_r.libs.extensions.view.inflate
import com.talterel.domain.entities.Card
import com.talterel.incohearent.R

class GibberishCardLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Each listed cover maps to one logo drawable; a cover left out of this map makes setCard
     * throw.
     */
    private val coverToImageResourceMap: Map<Card.Cover, Int> = mapOf(
        Card.Cover.BABY_PINK to R.drawable.image_card_logo_baby_pink,
        Card.Cover.BLACK to R.drawable.image_card_logo_black,
        Card.Cover.BLUE to R.drawable.image_card_logo_blue,
        Card.Cover.BLUSH_BROWN to R.drawable.image_card_logo_blush_brown,
        Card.Cover.BRIGHT_ORANGE to R.drawable.image_card_logo_bright_orange,
        Card.Cover.DARK_BLUE to R.drawable.image_card_logo_dark_blue,
        Card.Cover.DARK_RED to R.drawable.image_card_logo_dark_red,
        Card.Cover.GOLDEN to R.drawable.image_card_logo_golden,
        Card.Cover.GREEN to R.drawable.image_card_logo_green,
        Card.Cover.GREEN_BLUE to R.drawable.image_card_logo_green_blue,
        Card.Cover.MILITARY to R.drawable.image_card_logo_military,
        Card.Cover.PEACH to R.drawable.image_card_logo_peach,
        Card.Cover.PINK to R.drawable.image_card_logo_pink,
        Card.Cover.PURPLE to R.drawable.image_card_logo_purple,
        Card.Cover.RAINBOW to R.drawable.image_card_logo_rainbow,
        Card.Cover.RED to R.drawable.image_card_logo_red,
        Card.Cover.SOFT_ORANGE to R.drawable.image_card_logo_soft_orange,
        Card.Cover.SOFT_PURPLE to R.drawable.image_card_logo_soft_purple,
        Card.Cover.YELLOW to R.drawable.image_card_logo_yellow
    )

    private val gibberishTextView: TextView
    private val bottomLogoImageView: ImageView

    init {
        // Inflation must come before the findViewById calls below, which look up children of the
        // inflated layout.
        inflate(R.layout.view_card_gibberish_side, this)

        gibberishTextView = findViewById(R.id.textview_gibberish)
        bottomLogoImageView = findViewById(R.id.imageview_bottom_logo)
    }

    /**
     * Only this face is updated; GameCardView calls it together with the judge face.
     */
    fun setCard(card: Card) {
        gibberishTextView.text = card.gibberish
        // The text is set first, so when the cover has no entry the error() call throws
        // IllegalStateException after the new gibberish text is already applied, with the previous
        // logo still in place.
        bottomLogoImageView.setImageResource(
            coverToImageResourceMap[card.cover] ?: error("Resource not specified")
        )
    }

}
