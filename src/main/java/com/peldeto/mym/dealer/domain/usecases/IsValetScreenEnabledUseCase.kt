package com.peldeto.mym.dealer.domain.usecases

import com.base.domain.repository.SharedPreferenceRepository

/**
 * Use Case to check if Valet screen should be enabled.
 *
 * Valet screen is enabled if Valet feature AND Only You sub-feature are both enabled.
 *
 * @property sharedPreferences Repository for checking feature availability
 */
class IsValetScreenEnabledUseCase(var sharedPreferences: SharedPreferenceRepository) {
    /**
     * Checks if Valet screen should be enabled.
     *
     * @return true if both Valet and Only You features are enabled, false otherwise
     */
     operator fun invoke(): Boolean {
        val valetScreenEnabled: Boolean
        // The Only You flag is read only when Valet is enabled. If either flag is disabled, the
        // screen is disabled.
        val isValetAvailable = sharedPreferences!!.isValetEnabled()
        if (isValetAvailable) {
            val isOnlyYouAvailable = sharedPreferences.isOnlyYouEnabled()
            valetScreenEnabled = isOnlyYouAvailable
        } else {
            valetScreenEnabled = false
        }
        return valetScreenEnabled
    }
}
