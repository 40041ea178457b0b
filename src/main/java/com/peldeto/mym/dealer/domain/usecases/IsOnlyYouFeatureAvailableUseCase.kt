package com.peldeto.mym.dealer.domain.usecases

import com.base.domain.repository.SharedPreferenceRepository

/**
 * Use Case to check if Only You feature is available.
 *
 * Returns Only You feature availability flag.
 *
 * @property sharedPreferences Repository for checking feature availability
 */
class IsOnlyYouFeatureAvailableUseCase(var sharedPreferences: SharedPreferenceRepository) {
    /**
     * Checks if Only You feature is available.
     *
     * @return true if Only You feature is enabled, false otherwise
     */
     operator fun invoke(): Boolean? {
        // The flag comes back as a nullable Boolean, so callers choose how to treat null.
        return sharedPreferences?.isOnlyYouEnabled()
    }
}
