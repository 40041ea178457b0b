/*
 * Creates a user account by passing straight through to the account repository and returning its
 * result unchanged.
 */
package com.base.authentication.domain.usecases

import com.base.authentication.domain.repository.AccountRepository
import com.base.domain.entities.ResultEvent

class CreateUserAccountUseCase(
    private val accountRepository: AccountRepository
) {
    suspend operator fun invoke(): ResultEvent<Unit> {
        return accountRepository.createAccount()
    }
}
