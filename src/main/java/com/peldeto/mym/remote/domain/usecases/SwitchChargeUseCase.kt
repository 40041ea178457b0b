/*
 * Forwards the startNow flag unchanged to RemoteCommandRepository.switchCharge, suspending until
 * that call returns.
 */
package com.peldeto.mym.remote.domain.usecases

import com.peldeto.mym.remote.domain.repositories.RemoteCommandRepository

class SwitchChargeUseCase(private val remoteCommandRepository: RemoteCommandRepository) {
    suspend operator fun invoke(startNow: Boolean) {
        remoteCommandRepository.switchCharge(startNow)
    }
}
