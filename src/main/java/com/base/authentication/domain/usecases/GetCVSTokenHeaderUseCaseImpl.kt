/*
 * Builds the cvs-token header from the CVS token, or returns null when absent.
 */
package com.base.authentication.domain.usecases

import com.base.authentication.domain.entities.Tokens

class GetCVSTokenHeaderUseCaseImpl : GetTokenHeaderUseCase {
    override fun invoke(tokens: Tokens) = tokens.cvsToken?.let {
        Pair("cvs-token", it)
    }
}
