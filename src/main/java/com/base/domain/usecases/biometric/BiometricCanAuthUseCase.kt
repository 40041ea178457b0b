/*
 * Reports whether biometric login can be offered for a username by combining device, back-office
 * and stored-key checks.
 */
package com.base.domain.usecases.biometric

import com.base.domain.repository.biometric.BiometricRepository

class BiometricCanAuthUseCase constructor(
    private val biometricRepository: BiometricRepository,
    private val isUserBiometricsPresentOnMymUseCase: IsUserBiometricsPresentOnMymUseCase
) {

    /**
     * The && chain short-circuits, so later checks run only when the earlier ones return true.
     */
    operator fun invoke(username: String) =
        biometricRepository.isBiometricEnabledOnDeviceSettings()
                && biometricRepository.isBiometricEnabledOnBO(username)
                && isUserBiometricsPresentOnMymUseCase(username)

}
