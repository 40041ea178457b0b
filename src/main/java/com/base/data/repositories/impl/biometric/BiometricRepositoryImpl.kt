/*
 * Answers biometric availability questions for the domain layer, covering device support,
 * enablement in device settings and enablement on BO, by forwarding each to the biometric data
 * source and returning its answer unchanged.
 */
package com.base.data.repositories.impl.biometric

import com.base.data.datasources.biometric.BiometricDataSource
import com.base.domain.repository.biometric.BiometricRepository

class BiometricRepositoryImpl (private val biometricDataSource: BiometricDataSource) : BiometricRepository{
    override fun isBiometricSupportedOnDevice(): Boolean {
        return biometricDataSource.isBiometricSupportedOnDevice()
    }

    override fun isBiometricEnabledOnDeviceSettings(): Boolean {
        return biometricDataSource.isBiometricEnabledOnDeviceSettings()
    }

    override fun isBiometricEnabledOnBO(keyName: String): Boolean {
        return biometricDataSource.isBiometricEnabledOnBO()
    }
}
