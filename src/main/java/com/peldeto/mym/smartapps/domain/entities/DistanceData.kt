/*
 * Pairs a float distance with its unit string; the distance defaults to -1.
 */
package com.peldeto.mym.smartapps.domain.entities

data class DistanceData(var distance: Float = -1F, var distanceUnit: String = "")
