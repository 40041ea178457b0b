package com.base.domain.entities

import com.obreno.mmx.longrangeremote.enums.LRRPrecondState

/**
 * State of the air-conditioning preconditioning of a remote vehicle, as the domain reads it; the
 * constants have the names of [LRRPrecondState].
 */
enum class LRRPrecondStateMYM {
    ENABLED,
    DISABLED,
    FINISHED,
    FAILURE,
    UNKNOWN;

    fun toMMX(): LRRPrecondState = LRRPrecondState.valueOf(name)
}

fun LRRPrecondState.toMym(): LRRPrecondStateMYM = LRRPrecondStateMYM.valueOf(name)
