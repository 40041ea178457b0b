/*
 * Contract for saving connected-services data, reporting a Boolean, and deleting it by VIN.
 */
package com.base.data.datasources.db

import com.base.domain.entities.ServicesConnectedMYM

interface DBServicesConnectedDataSource {
    suspend fun insertOrUpdate(servicesConnectedMYM: ServicesConnectedMYM): Boolean
    suspend fun deleteByVin(vin: String)
}
