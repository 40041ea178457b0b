/*
 * Implements AccountRepository by forwarding each call unchanged to the injected
 * PimsAuthentManagerDataSource. Results and failures come back as the same ResultEvent the data
 * source returned, with no mapping, caching or error handling in between.
 */
package com.base.authentication.data.repositories.impl

import com.base.authentication.data.datasources.PimsAuthentManagerDataSource
import com.base.authentication.domain.repository.AccountRepository
import com.base.domain.entities.ResultEvent

/**
 * Exposes only the account subset of the data source; its PIN, SMS and device-activation
 * operations cannot be reached through this repository.
 */
class AccountRepositoryImpl
    (
    private val authentManager: PimsAuthentManagerDataSource
) : AccountRepository {

    override suspend fun authenticateUser(): ResultEvent<Unit> {
        return this.authentManager.authenticateUser()
    }

    override suspend fun getUserEmail(): ResultEvent<String> {
        return this.authentManager.getUserEmail()
    }

    override suspend fun getCVSToken(): ResultEvent<String> {
        return this.authentManager.getCVSToken()
    }

    override suspend fun logout(): ResultEvent<Unit> {
        return this.authentManager.logout()
    }

    override suspend fun createAccount(): ResultEvent<Unit> {
        return this.authentManager.createAccount()
    }

    override suspend fun updatePassword(): ResultEvent<Unit> {
        return this.authentManager.updatePassword()
    }

    override suspend fun updateLogin(): ResultEvent<Unit> {
        return this.authentManager.updateLogin()
    }

}
