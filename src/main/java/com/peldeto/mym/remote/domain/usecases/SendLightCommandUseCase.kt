/*
 * Sends the light command by delegating to RemoteCommandRepository, suspending until the
 * repository call returns.
 */
package com.peldeto.mym.remote.domain.usecases

import com.peldeto.mym.remote.domain.repositories.RemoteCommandRepository

class SendLightCommandUseCase(private val remoteCommandRepository: RemoteCommandRepository) {
    suspend operator fun invoke() {
        remoteCommandRepository.sendLightCommand()
    }
}
