/*
 * Builds the mym-access-token header from the MyM token, or returns null when absent.
 */
package com.base.authentication.domain.usecases

import com.base.authentication.domain.entities.Tokens

class GetMyMTokenHeaderUseCaseImpl : GetTokenHeaderUseCase {
    override fun invoke(tokens: Tokens) = tokens.mymToken?.let {
        Pair("mym-access-token", it)
    }
}
