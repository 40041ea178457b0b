/*
 * Holds one call entry: an optional name, a number, a type, a date and a duration.
 */
package com.lantera.amimobilemodule.model.call

data class CallItem(
    val name: String?,
    val number: String,
    val type: CallType,
    val date: Long,
    val duration: Long
)
