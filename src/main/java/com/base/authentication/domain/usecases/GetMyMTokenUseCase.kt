/*
 * Returns the current MyM token after moving any legacy-stored MyM token into the current storage,
 * which happens on every call.
 */
package com.base.authentication.domain.usecases

import com.base.authentication.domain.repository.TokenStorageRepository

class GetMyMTokenUseCase(
    private val legacyTokenStorageRepository: TokenStorageRepository,
    private val tokenStorageRepository: TokenStorageRepository
) {
    operator fun invoke(): String? {
        migrateLegacyToken()

        return tokenStorageRepository.myMToken
    }

    private fun migrateLegacyToken() {
        val legacyCatToken = legacyTokenStorageRepository.myMToken
        if (legacyCatToken != null) {
            // A non-null legacy token overwrites any current one. Clearing the legacy copy
            // afterwards makes later calls skip the move.
            tokenStorageRepository.myMToken = legacyCatToken
            legacyTokenStorageRepository.myMToken = null
        }
    }

}
