/*
 * Wraps a single mutable milage value, kept as a string.
 */
package com.peldeto.mym.smartapps.domain.entities

data class MilageData(var milage: String = "")
