/*
 * Pairs a scanned VIN with the state that its scan reached.
 */
package com.peldeto.mym.vehicle.domain.entities

data class ScanVinModel (val vin: String, val state : ScanVinState)
