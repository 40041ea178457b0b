/*
 * Suspending writes of connected services: insert or update one, or delete by vin.
 */
package com.base.domain.repository

import com.base.domain.entities.ServicesConnectedMYM

interface ServicesConnectedRepository {
    suspend fun deleteByVin(vin: String)
    suspend fun insertOrUpdate(servicesConnectedMYM: ServicesConnectedMYM)
}
