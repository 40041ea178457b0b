/*
 * Hands connected-service lookups by service ID and VIN to BOUserService, passing nullable IDs and
 * the match flag straight through and returning its possibly null result.
 */
package com.base.framework.datasources.impl

import com.base.data.datasources.ConnectedServicesDataSource
import com.peldeto.bouser.mym.bo.connectedService.ServicesConnectedBO
import com.peldeto.bouser.mym.impl.service.BOUserService

class ConnectedServicesDataSourceImpl(
    private val boUserService: BOUserService
) : ConnectedServicesDataSource {

    override suspend fun getServiceByIDAndVIN(
        serviceID: String?,
        vin: String?,
        isServiceIdMatch: Boolean
    ): ServicesConnectedBO? {
        return boUserService.getServiceByIDAndVIN(serviceID, vin, isServiceIdMatch)
    }
}
