/*
 * Answers three separate biometric questions: whether the device can do biometrics at all, whether
 * a stored preference flag enables it, and whether strong biometrics are usable right now. The
 * methods share no state and may be called in any order, since each reads the platform or
 * preferences afresh.
 */
package com.base.framework.datasources.impl.biometric

import android.app.KeyguardManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.biometric.BiometricManager
import com.base.data.datasources.biometric.BiometricDataSource
import com.peldeto.mym.utilities.SharedPreferencesHelper

class BiometricDataSourceImpl(
    private val sharedPreferencesHelper: SharedPreferencesHelper,
    val context: Context
) : BiometricDataSource {

    override fun isBiometricSupportedOnDevice(): Boolean {
        // From API 29 (Q) onward this returns true without checking hardware. Below that, it needs
        // both a secure lock screen and the fingerprint system feature.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            true
        } else {
            val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            val packageManager = context.packageManager
            keyguardManager.isKeyguardSecure && packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)
        }
    }

    override fun isBiometricEnabledOnBO(): Boolean {
        return sharedPreferencesHelper.biometricFlag
    }

    override fun isBiometricEnabledOnDeviceSettings(): Boolean {
        val biometricManager = BiometricManager.from(context)
        // Any status other than success, such as no enrolled biometrics or no hardware, gives
        // false.
        return when (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)) {
            BiometricManager.BIOMETRIC_SUCCESS -> true
            else -> false
        }
    }


}
