/*
 * Passes the selected LRRVehicleInformation and refresh requests straight to
 * RemoteServiceManagerDataSource.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.RemoteServiceManagerDataSource
import com.base.domain.repository.RemoteServiceManagerRepository
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation

class RemoteServiceManagerRepositoryImpl(private val remoteServiceManagerDataSource: RemoteServiceManagerDataSource) :
    RemoteServiceManagerRepository {

    override fun setVehicleInfo(selectedLevCar: LRRVehicleInformation) = remoteServiceManagerDataSource.setVehicleInfo(selectedLevCar)

    /**
     * force goes through unchanged. Both methods return whatever the data source's methods return.
     */
    override fun refreshData(force: Boolean) = remoteServiceManagerDataSource.refreshData(force)
}
