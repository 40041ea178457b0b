/*
 * Typed number string whose favourite flag defaults to false when callers omit it.
 */
package com.lantera.amimobilemodule.model.external

data class PhoneNumber(val type: NumberType, val number: String, val isFavorite: Boolean = false)
