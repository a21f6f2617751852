/*
 * Screen identifiers; a click event logs the constant's name as a parameter.
 */
package com.talterel.domain.analytics

enum class Screens {
    HOME_SCREEN,
    UP_SELL_POPUP,
    END_GAME,
}
