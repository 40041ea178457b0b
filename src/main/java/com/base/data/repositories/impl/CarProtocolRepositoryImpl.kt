/*
 * Exposes the car protocol connection state and the connected VIN by forwarding to
 * CarProtocolDataSource, which holds that state; setConnectedVin accepts null and getConnectedVin
 * may return null.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.CarProtocolDataSource
import com.base.domain.repository.CarProtocolRepository
import com.base.framework.subscription.GenericObservable

class CarProtocolRepositoryImpl(private val carProtocolDataSource: CarProtocolDataSource) :
    CarProtocolRepository {

    override fun getIsCarProtocolConnectedObservable(): GenericObservable<Boolean> =
        carProtocolDataSource.isCarProtocolConnectedObservable

    override fun setConnectedVin(vin: String?) = carProtocolDataSource.setConnectedVin(vin)

    override fun getConnectedVin(): String? = carProtocolDataSource.getConnectedVin()
}
