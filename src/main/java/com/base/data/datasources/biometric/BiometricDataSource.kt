/*
 * Declares three Boolean checks: device support, device settings enablement, BO enablement.
 */
package com.base.data.datasources.biometric

interface BiometricDataSource {

    fun isBiometricSupportedOnDevice(): Boolean

    fun isBiometricEnabledOnDeviceSettings(): Boolean

    fun isBiometricEnabledOnBO(): Boolean
}
