/*
 * Configures remote control for the selected vehicle by reading its VIN and passing it to the
 * repository.
 */
package com.peldeto.mym.remote.domain.usecases

import com.base.domain.usecases.GetSelectedVinUseCase
import com.peldeto.logger.LogComponentName
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.remote.domain.repositories.RemoteCommandRepository

class ConfigureRemoteVehicleUseCase(
        private val remoteCommandRepository: RemoteCommandRepository,
        private val getSelectedVinUseCase: GetSelectedVinUseCase
) {
    suspend operator fun invoke() {
        val vin = getSelectedVinUseCase()
        remoteCommandRepository.configureRemoteVehicle(vin)
        // Logged only after the suspend call returns, so a throwing configure skips this line.
        MyMLogger.d(LogComponentName.REMOTE, "Configure Remote Vehicle")
    }
}
