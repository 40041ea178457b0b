/*
 * Nullable id, type and value, plus an optional list of excluded strings.
 */
package com.lantera.amimobilemodule.model.external

data class PhoneticInput(
    val id: String?,
    val type: String?,
    val value: String?,
    val exclude: List<String>?
)
