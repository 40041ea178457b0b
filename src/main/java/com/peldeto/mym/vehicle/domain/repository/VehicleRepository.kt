/*
 * Provides the language value for vehicle lookups and the OCR provider flag.
 */
package com.peldeto.mym.vehicle.domain.repository

interface VehicleRepository {
    fun splitLanguage(): String
    fun getAppOcrProvider(): Boolean
}
