/*
 * Tells whether a car update for a given protocol should be flagged as new by comparing the
 * reported update version with the last version stored as seen for the selected car. The protocol
 * picks a preference key prefix, and the selected car's VIN is appended to it. For mapcare, status
 * CurrentVersion or UpdateAvailable qualifies; for the other protocols only UpdateAvailable does.
 */
package com.base.domain.usecases

import android.text.TextUtils
import com.base.domain.repository.UserPreferenceRepository
import com.peldeto.bouser.mym.bo.CarUpdateInfoBO

class IsNewNavCoUpdateAvailableUseCase(
    private val getSelectedCarUseCase: GetSelectedCarUseCase,
    private val userPreferenceRepository: UserPreferenceRepository
) {
    operator fun invoke(carUpdateInfoBO: CarUpdateInfoBO?, protocol: String): Boolean {
        var keyPref = ""
        var hasVersion = false
        if (carUpdateInfoBO != null) {
            val car = getSelectedCarUseCase()
            val vin = car?.vin

            // An unknown protocol leaves the prefix empty, so the key is the VIN alone, or the
            // text "null" when no car is selected.
            when (protocol) {
                "AIO" -> keyPref = "PREF_LAST_SEEN_AIO_VERSION_"

                "mapcare" -> {
                    keyPref = "PREF_LAST_SEEN_MAPCARE_VERSION_"
                    hasVersion = true
                }

                "update_carto_nac" -> keyPref = "PREF_LAST_SEEN_NAC_MAPS_VERSION_"

                "update_software_nac" -> keyPref = "PREF_LAST_SEEN_NAC_SOFTWARE_VERSION_"

                "update_software_rcc" -> keyPref = "PREF_LAST_SEEN_RCC_VERSION_"
            }

            // No stored value, or an empty one, means nothing has been seen yet, so any qualifying
            // version counts as new.
            val lastSeenVersion = userPreferenceRepository.getUserPreference(keyPref + vin)

            return if (hasVersion) {
                if (!carUpdateInfoBO.updateVersion.isEmpty() &&
                    ("CurrentVersion".equals(carUpdateInfoBO.status, ignoreCase = true) || "UpdateAvailable".equals(
                        carUpdateInfoBO.status,
                        ignoreCase = true
                    ))
                ) {
                    // Versions are compared ignoring case: seen "v1.2" and update "V1.2" give
                    // false, while seen "v1.1" gives true.
                    lastSeenVersion.isNullOrEmpty() || !carUpdateInfoBO.updateVersion.equals(lastSeenVersion, ignoreCase = true)
                } else {
                    false
                }
            } else {
                !TextUtils.isEmpty(carUpdateInfoBO.updateVersion) &&
                        "UpdateAvailable".equals(carUpdateInfoBO.status, ignoreCase = true) &&
                        (lastSeenVersion.isNullOrEmpty() || !carUpdateInfoBO.updateVersion.equals(
                            lastSeenVersion,
                            ignoreCase = true
                        ))
            }

        }
        // Null update info never counts as new.
        return false
    }
}
