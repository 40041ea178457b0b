/*
 * Clears both stored tokens by setting the MyM and CAT token properties of the token storage to
 * null.
 */
package com.base.authentication.domain.usecases

import com.base.authentication.domain.repository.TokenStorageRepository

class ClearTokensUseCase(
    private val tokenStorageRepository: TokenStorageRepository,
) {

    operator fun invoke() {
        tokenStorageRepository.myMToken = null
        tokenStorageRepository.catToken = null
    }
}
