/*
 * Implements the shared vehicle-info stream interface by returning the repository's
 * vehicleInfoObservable. Subscribers must handle null values, which the repository contract ties
 * to a reset.
 */
package com.peldeto.mym.remote.domain.usecases

import com.base.features.remote.model.RemoteVehicleInformation
import com.base.features.remote.usecases.IGetRemoteVehicleInfoObservableUseCase
import com.base.framework.subscription.GenericObservable
import com.peldeto.mym.remote.domain.repositories.RemoteCommandRepository

class GetRemoteVehicleInfoObservableUseCase(private val remoteCommandRepository: RemoteCommandRepository) :
    IGetRemoteVehicleInfoObservableUseCase {
    override operator fun invoke(): GenericObservable<RemoteVehicleInformation?> =
        remoteCommandRepository.vehicleInfoObservable
}
