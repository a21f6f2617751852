// Stand-in for the card stack view library (not served by any registry here): what the card stack reports about its top card.
package com.yuyakaido.android.cardstackview

import android.view.View

interface CardStackListener {

    /**
     * ratio: how far the top card is dragged, as a part of the stack's size, from 0 to 1.
     */
    fun onCardDragging(direction: Direction?, ratio: Float)

    fun onCardSwiped(direction: Direction?)

    fun onCardRewound()

    fun onCardCanceled()

    fun onCardAppeared(view: View?, position: Int)

    fun onCardDisappeared(view: View?, position: Int)
}
