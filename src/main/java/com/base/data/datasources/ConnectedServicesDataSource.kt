/*
 * Finds a connected service by a nullable id and VIN, and the result may be null.
 */
package com.base.data.datasources

import com.peldeto.bouser.mym.bo.connectedService.ServicesConnectedBO

interface ConnectedServicesDataSource {
    suspend fun getServiceByIDAndVIN(serviceID: String?, vin: String?, isServiceIdMatch: Boolean): ServicesConnectedBO?
}
