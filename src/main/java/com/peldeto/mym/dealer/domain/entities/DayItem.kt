/*
 * Immutable value with a day string and an unavailability flag; the flag defaults to false.
 */
package com.peldeto.mym.dealer.domain.entities

data class DayItem(val day: String = "" , val isNotAvailable: Boolean = false)
