/*
 * Routes the services-connected repository to its database data source. Both suspend functions
 * just await the matching data source call, so threading and the handling of an unknown VIN are
 * decided there.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.db.DBServicesConnectedDataSource
import com.base.domain.entities.ServicesConnectedMYM
import com.base.domain.repository.ServicesConnectedRepository

class ServicesConnectedRepositoryImpl(private val dbServicesConnectedDataSource: DBServicesConnectedDataSource) : ServicesConnectedRepository {

    override suspend fun deleteByVin(vin: String) {
        dbServicesConnectedDataSource.deleteByVin(vin)
    }

    override suspend fun insertOrUpdate(servicesConnectedMYM: ServicesConnectedMYM) {
        dbServicesConnectedDataSource.insertOrUpdate(servicesConnectedMYM)
    }


}
