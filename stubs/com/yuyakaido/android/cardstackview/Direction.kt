// Stand-in for the card stack view library (not served by any registry here): the direction a card is dragged or swiped in.
package com.yuyakaido.android.cardstackview

enum class Direction {
    Left,
    Right,
    Top,
    Bottom
}
