/*
 * Logs a debug line, then asks RemoteCommandRepository to reset the remote vehicle info,
 * suspending until that call returns.
 */
package com.peldeto.mym.remote.domain.usecases

import com.peldeto.logger.MyMLogger
import com.peldeto.mym.remote.domain.repositories.RemoteCommandRepository

class ResetRemoteVehicleInfoUseCase(private val remoteCommandRepository: RemoteCommandRepository) {
    suspend operator fun invoke() {
        MyMLogger.d("Reset remote vehicle")
        remoteCommandRepository.resetRemoteVehicleInfo()
    }
}
