/*
 * Defines a read-only card contract and a mutable data-class form of it. toMutable copies every
 * property into Card.Mutable, so callers can edit that copy without changing the source card.
 */
package com.talterel.domain.entities

import com.omega_r.base.enitity.Identifiable

interface Card : Identifiable<String> {

    val gibberish: String

    val answer: String

    val hint: String

    val cover: Cover

    val hasBeenPlayedRecently: Boolean

    fun toMutable(): Mutable {
        return Mutable(id, gibberish, answer, hint, cover, hasBeenPlayedRecently)
    }

    /**
     * All fields are var except id, so an edited copy keeps its identity.
     */
    data class Mutable(
        override val id: String,
        override var gibberish: String,
        override var answer: String,
        override var hint: String,
        override var cover: Cover,
        override var hasBeenPlayedRecently: Boolean
    ) : Card

    enum class Cover {
        BABY_PINK,
        BLACK,
        BLUE,
        BLUSH_BROWN,
        BRIGHT_ORANGE,
        DARK_BLUE,
        DARK_RED,
        GOLDEN,
        GREEN,
        GREEN_BLUE,
        MILITARY,
        PEACH,
        PINK,
        PURPLE,
        RAINBOW,
        RED,
        SOFT_ORANGE,
        SOFT_PURPLE,
        YELLOW,
    }

}
