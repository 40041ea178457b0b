/*
 * Builds a Tokens bundle on the IO dispatcher. The CVS token from the account repository gates the
 * result: only when it succeeds are the MyM and Cat tokens fetched and packed alongside it.
 */
package com.base.authentication.domain.usecases

import com.base.authentication.domain.entities.Tokens
import com.base.authentication.domain.repository.AccountRepository
import com.base.domain.entities.ResultEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetTokensUseCase(
    private val getCatTokenUseCase: GetCatTokenUseCase,
    private val getMyMTokenUseCase: GetMyMTokenUseCase,
    private val accountRepository: AccountRepository
) {
    suspend operator fun invoke(): ResultEvent<Tokens> {
        return withContext(Dispatchers.IO) {
            withContext(Dispatchers.IO) {
                // A failed CVS lookup is returned unchanged, and neither of the other token use
                // cases is called.
                when (val cvsToken = accountRepository.getCVSToken()) {
                    is ResultEvent.Failure -> cvsToken
                    is ResultEvent.Success -> {
                        val myMToken: String? = getMyMTokenUseCase()
                        // Either token may be null, so a Success doesn't promise all three tokens.
                        val catToken: String? = getCatTokenUseCase()
                        ResultEvent.Success(Tokens(myMToken, catToken, cvsToken.value))
                    }
                }
            }
        }
    }
}
