/*
 * Pushes an ACCOUNT_CHANGEEMAIL analytics tag, then asks the account repository to update the
 * login and returns its result. Because the tag is pushed first, it is recorded even when the
 * update fails.
 */
package com.base.authentication.domain.usecases

import com.base.authentication.domain.repository.AccountRepository
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.TaggingData
import com.base.domain.usecases.PushAnalyticsTagUseCase
import kotlin.Unit

class UpdateLoginUseCase(private val accountRepository: AccountRepository, private val pushAnalyticsTagUseCase: PushAnalyticsTagUseCase) {
    suspend operator fun invoke(): ResultEvent<Unit> {
        pushAnalyticsTagUseCase(TaggingData(event = "ACCOUNT_CHANGEEMAIL"))
        return accountRepository.updateLogin()
    }
}
