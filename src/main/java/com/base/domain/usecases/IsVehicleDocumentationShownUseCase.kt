/*
 * Decides whether vehicle documentation is shown: true when at least one of the scan-my-car,
 * playlist-video or voyants preference flags is set. Evaluation stops at the first flag that is
 * true.
 */
package com.base.domain.usecases

import com.base.domain.repository.SharedPreferenceRepository

class IsVehicleDocumentationShownUseCase(
    private val sharedPreferenceRepository: SharedPreferenceRepository
) {
    operator fun invoke(): Boolean {
        return sharedPreferenceRepository.isScanMyCarEnable()
                || sharedPreferenceRepository.isPlayListVideoEnabled()
                || sharedPreferenceRepository.isVoyantsEnabled()
    }
}
