/*
 * Sets a one-time user preference when warning code 106 is present: it stores "true" under
 * PREF_REDIRECT_MYDS_DIALOG for the user's email.
 */
package com.base.domain.usecases

import com.base.domain.repository.UserRepository
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService

class CheckDSCarWarningUseCase(
    private val userRepository: UserRepository
) {
    operator fun invoke(warnings: List<Int>?) {
        val userEmail = userRepository.getUserEmail()
        // A null list makes the check false, and an existing preference value is never
        // overwritten.
        if (warnings?.contains(106) == true && UserProfileService.getInstance().getUserPreference(
                userEmail, "PREF_REDIRECT_MYDS_DIALOG"
            ) == null
        ) {
            UserProfileService.getInstance().updateUserPreference(
                userEmail, "PREF_REDIRECT_MYDS_DIALOG", "true"
            )
        }
    }
}
