/*
 * Single suspend call fetching remote vehicle information, whose success value may be null.
 */
package com.base.data.datasources.boModels

import com.base.domain.entities.ResultEvent
import com.base.features.remote.model.RemoteVehicleInformation

interface BORemoteVehicleDataSource {
    suspend fun getRemoteVehicleInformation(): ResultEvent<RemoteVehicleInformation?>
}
