package com.base.domain.entities

import com.obreno.mmx.longrangeremote.enums.LRRPreconditioningFailureCause

/**
 * Why a preconditioning failed; the constants have the names of [LRRPreconditioningFailureCause].
 */
enum class LRRPreconditioningFailureCauseMYM {
    DEFECT,
    DOOR_OPENED,
    LOW_BATTERY,
    LOW_FUEL_LEVEL,
    TOO_MANY_UNUSED_PROG,
    UNKNOWN;

    fun toMMX(): LRRPreconditioningFailureCause = LRRPreconditioningFailureCause.valueOf(name)
}

fun LRRPreconditioningFailureCause.toMym(): LRRPreconditioningFailureCauseMYM =
    LRRPreconditioningFailureCauseMYM.valueOf(name)
