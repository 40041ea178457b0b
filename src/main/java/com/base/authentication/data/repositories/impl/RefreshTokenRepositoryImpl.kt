/*
 * Implements RefreshTokenRepository by delegating to a RefreshTokenDataSource supplied at
 * construction.
 */
package com.base.authentication.data.repositories.impl

import com.base.authentication.data.datasources.RefreshTokenDataSource
import com.base.authentication.domain.entities.Tokens
import com.base.authentication.domain.repository.RefreshTokenRepository
import com.base.domain.entities.ResultEvent

class RefreshTokenRepositoryImpl(
    private val refreshTokenDataSource: RefreshTokenDataSource
) : RefreshTokenRepository {
    /**
     * Passes the tokens through untouched and returns the data source's ResultEvent without
     * mapping or catching errors.
     */
    override suspend fun refreshToken(tokens: Tokens): ResultEvent<Tokens> {
        return refreshTokenDataSource.refreshToken(tokens)
    }
}
