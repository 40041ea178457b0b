/*
 * True when biometrics are enabled in device settings and on the back office; stored keys and
 * credentials are not checked.
 */
package com.base.domain.usecases.biometric

import com.base.domain.repository.biometric.BiometricRepository

class IsBiometricConfiguredUseCase constructor(
    private val biometricRepository: BiometricRepository
) {

    operator fun invoke(keyName: String) =
        biometricRepository.isBiometricEnabledOnDeviceSettings() && biometricRepository.isBiometricEnabledOnBO(keyName)

}
