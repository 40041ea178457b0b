/*
 * Implements the shared delete interface by passing the VIN straight to the remote command
 * repository, with no checks.
 */
package com.peldeto.mym.remote.domain.usecases

import com.base.features.remote.usecases.IDeleteRemoteVehicleUseCase
import com.peldeto.mym.remote.domain.repositories.RemoteCommandRepository

class DeleteRemoteVehicleUseCase(
    private val remoteCommandRepository: RemoteCommandRepository
) : IDeleteRemoteVehicleUseCase {
    override operator fun invoke(vin: String) = remoteCommandRepository.deleteRemoteVehicle(vin)

}
