/*
 * Delegates straight to the account repository's password update and returns its `ResultEvent`
 * unchanged, with no logging or analytics of its own.
 */
package com.base.authentication.domain.usecases

import com.base.authentication.domain.repository.AccountRepository
import com.base.domain.entities.ResultEvent
import kotlin.Unit

class UpdatePasswordUseCase(private val accountRepository: AccountRepository) {
    suspend operator fun invoke(): ResultEvent<Unit> = accountRepository.updatePassword()
}
