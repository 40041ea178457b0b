/*
 * Forwards the whole list of precondition programs to RemoteCommandRepository in one call without
 * filtering, so an empty list is passed on as is.
 */
package com.peldeto.mym.remote.domain.usecases

import com.base.features.remote.model.RemotePrecondScheduling
import com.peldeto.mym.remote.domain.repositories.RemoteCommandRepository

class SchedulePreconditionUseCase(private val remoteCommandRepository: RemoteCommandRepository) {
    suspend operator fun invoke(programs: List<RemotePrecondScheduling>) {
        remoteCommandRepository.schedulePrecondition(programs)
    }
}
