/*
 * Fetches remote vehicle information through the repository after logging the refresh flag. The
 * Result is returned unchanged and carries only Unit, so it reports success or failure, not the
 * information itself.
 */
package com.peldeto.mym.remote.domain.usecases

import com.base.features.remote.usecases.IGetRemoteVehicleInfoUseCase
import com.base.utils.Result
import com.peldeto.logger.LogComponentName
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.remote.domain.repositories.RemoteCommandRepository

class GetRemoteVehicleInfoUseCase(private val remoteCommandRepository: RemoteCommandRepository) :
    IGetRemoteVehicleInfoUseCase {

    override suspend operator fun invoke(refresh: Boolean): Result<Unit> {
        MyMLogger.d(LogComponentName.REMOTE, "Get remote vehicle info with refresh = $refresh")
        return remoteCommandRepository.getRemoteVehicleInformation(refresh)
    }
}
