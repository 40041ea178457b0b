/*
 * Writes both tokens of a `Tokens` value to storage: the MyM token first, then the customer token
 * via `setCatToken`. It returns nothing and reports no failure.
 */
package com.base.authentication.domain.usecases

import com.base.authentication.domain.entities.Tokens
import com.base.authentication.domain.repository.TokenStorageRepository

class StoreTokensUseCase(private val tokenStorageRepository: TokenStorageRepository) {
    operator fun invoke(tokens: Tokens) {
        tokenStorageRepository.setMyMToken(tokens.mymToken)
        tokenStorageRepository.setCatToken(tokens.customerAtToken)
    }
}
