/*
 * Button identifiers; each constant's name is logged as the event name.
 */
package com.talterel.domain.analytics

enum class Buttons {
    BUY_ON_AMAZON,
    DOWNLOAD_VIDEO,
}
