// Stand-in for the Omega-R base components library (not served by any registry here): entities with an id, and list look-ups by id.
package com.omega_r.base.enitity

import java.util.UUID

interface Identifiable<T> {

    val id: T

    /**
     * A stable number derived from the id, the same on every run (e.g. a RecyclerView stable id).
     */
    fun getIdAsLong(): Long = UUID.nameUUIDFromBytes(id.toString().toByteArray()).mostSignificantBits
}

operator fun <T, I : Identifiable<T>> Iterable<I>.contains(id: T): Boolean = any { it.id == id }

fun <T, I : Identifiable<T>> Iterable<I>.firstOrNull(id: T): I? = find { it.id == id }
