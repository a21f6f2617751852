/*
 * Shows Deck items as card rows whose background color is set at once, while the row fades in only
 * after its cover image is set. Each bind resets alpha to zero, so recycled rows fade in again.
 */
package com.talterel.incohearent.ui.screens.home

import android.view.ViewGroup
import android.widget.ImageView

import androidx.cardview.widget.CardView

import com.omega_r.libs.omegarecyclerview.BaseListAdapter
import com.omega_r.libs.omegatypes.image.setImage
import com.talterel.domain.entities.Deck
import com.talterel.incohearent.R

private const val ALPHA_INVISIBLE = 0f

private const val ALPHA_VISIBLE = 1f

private const val DURATION_APPEARANCE_IN_MS = 1_000L

class DeckListAdapter(
    listener: BaseListAdapter.OnItemClickListener<Deck>
) : BaseListAdapter<Deck>(listener) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeckViewHolder {
        return DeckViewHolder(parent)
    }

    inner class DeckViewHolder(parent: ViewGroup) : ViewHolder(parent, R.layout.item_deck) {

        /**
         * item_deck must contain both ids, or the non-null assertion throws when the holder is
         * created.
         */
        private val coverImageView: ImageView = findViewById<ImageView>(R.id.imageview_cover)!!
        private val cardView: CardView = findViewById<CardView>(R.id.cardview_deck)!!

        override fun onBind(item: Deck) {
            // Item stays hidden until its cover image has been loaded, then fades in
            itemView.alpha = ALPHA_INVISIBLE
            cardView.setCardBackgroundColor(item.baseColor.getColorInt(context))
            // The lambda runs once setImage finishes and animates alpha from 0 to 1 over one
            // second.
            coverImageView.setImage(item.coverImage) {
                itemView.animate()
                    .alpha(ALPHA_VISIBLE)
                    .setDuration(DURATION_APPEARANCE_IN_MS)
                    .start()
            }
        }
    }
}
