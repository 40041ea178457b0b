/*
 * Passes the new charging time string unchanged to RemoteCommandRepository.scheduleCharging; no
 * format check happens here.
 */
package com.peldeto.mym.remote.domain.usecases

import com.peldeto.mym.remote.domain.repositories.RemoteCommandRepository

class ScheduleChargingUseCase(private val remoteCommandRepository: RemoteCommandRepository) {
    suspend operator fun invoke(newTime: String) {
        remoteCommandRepository.scheduleCharging(newTime)
    }
}
