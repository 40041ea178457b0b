/*
 * Has the same fields as PhoneticInput but is a separate class, so instances of the two never
 * compare equal.
 */
package com.lantera.amimobilemodule.model.external

data class PhoneticOutput(
    val id: String?,
    val type: String?,
    val value: String?,
    val exclude: List<String>?
)
