/*
 * Use case that passes an immediate preconditioning start or stop request straight to the remote
 * command repository.
 */
package com.peldeto.mym.remote.domain.usecases

import com.peldeto.mym.remote.domain.repositories.RemoteCommandRepository

class ToggleImmediatePrecondUseCase(
    private val remoteCommandRepository: RemoteCommandRepository
) {

    suspend operator fun invoke(start: Boolean) {
        remoteCommandRepository.toggleImmediatePrecond(start)
    }

}
