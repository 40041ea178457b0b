/*
 * Declares the domain-side token refresh, which turns one Tokens set into a new one wrapped in a
 * ResultEvent.
 */
package com.base.authentication.domain.repository

import com.base.authentication.domain.entities.Tokens
import com.base.domain.entities.ResultEvent

interface RefreshTokenRepository {
    suspend fun refreshToken(tokens: Tokens): ResultEvent<Tokens>
}
