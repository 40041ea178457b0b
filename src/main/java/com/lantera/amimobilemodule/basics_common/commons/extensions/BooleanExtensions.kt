package com.lantera.amimobilemodule.basics_common.commons.extensions

/**
 * Return the boolean value or the forceNullTrue value if null
 * @param forceNullTrue value returned when the nullable object is null
 */
fun Boolean?.safe(forceNullTrue: Boolean = false) =
    this ?: forceNullTrue
