/*
 * Declares the account operations the domain layer depends on: authentication, email and CVS token
 * lookup, logout, account creation and credential updates. Each one suspends and returns a
 * ResultEvent.
 */
package com.base.authentication.domain.repository

import com.base.domain.entities.ResultEvent

interface AccountRepository {
    suspend fun authenticateUser(): ResultEvent<Unit>
    suspend fun getUserEmail(): ResultEvent<String>

    suspend fun getCVSToken(): ResultEvent<String>

    suspend fun logout(): ResultEvent<Unit>
    suspend fun createAccount(): ResultEvent<Unit>
    suspend fun updatePassword(): ResultEvent<Unit>
    suspend fun updateLogin(): ResultEvent<Unit>

}
