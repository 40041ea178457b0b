/*
 * Declares the source that exchanges a Tokens set for a refreshed one inside a ResultEvent.
 */
package com.base.authentication.data.datasources

import com.base.authentication.domain.entities.Tokens
import com.base.domain.entities.ResultEvent

interface RefreshTokenDataSource{
    suspend fun refreshToken(tokens: Tokens) : ResultEvent<Tokens>
}
