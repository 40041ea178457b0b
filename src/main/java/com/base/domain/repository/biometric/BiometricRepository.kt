/*
 * Declares checks for biometrics being enabled in settings, supported, and enabled per key.
 */
package com.base.domain.repository.biometric

interface BiometricRepository {
    fun isBiometricEnabledOnDeviceSettings(): Boolean
    fun isBiometricSupportedOnDevice(): Boolean
    fun isBiometricEnabledOnBO(keyName: String): Boolean
}
