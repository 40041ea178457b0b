/*
 * Refreshes the session tokens in three steps: read the current ones, send them to the repository
 * for refresh, and store the new pair on success. A failure at either step is returned unchanged,
 * and nothing is stored in that case.
 */
package com.base.authentication.domain.usecases

import com.base.authentication.domain.entities.Tokens
import com.base.authentication.domain.repository.RefreshTokenRepository
import com.base.domain.entities.ResultEvent
import com.peldeto.logger.MyMLogger

class RefreshTokensUseCase(
    private val refreshTokenRepository: RefreshTokenRepository,
    private val getTokensUseCase: GetTokensUseCase,
    private val storeTokensUseCase: StoreTokensUseCase
) {
    suspend operator fun invoke(): ResultEvent<Tokens> {
        val tokens = when (val currentTokens = getTokensUseCase()) {
            is ResultEvent.Success -> currentTokens.value
            is ResultEvent.Failure -> {
                MyMLogger.i("Failed to get tokens")
                // The read failure is passed straight back, and no refresh request is made.
                return currentTokens
            }
        }
        val refreshedTokens: ResultEvent<Tokens> = refreshTokenRepository.refreshToken(tokens)
        return when (refreshedTokens) {
            is ResultEvent.Success -> {
                MyMLogger.i("Store new tokens")
                // The new tokens are persisted before success is returned, so storage holds the
                // same pair the caller receives.
                storeTokensUseCase(refreshedTokens.value)
                ResultEvent.Success(refreshedTokens.value)
            }
            is ResultEvent.Failure -> {
                MyMLogger.i("Failed to refresh tokens")
                refreshedTokens
            }
        }
    }

}
