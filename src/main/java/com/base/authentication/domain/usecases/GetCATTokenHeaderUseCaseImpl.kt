/*
 * Builds the cat-token header from the customer token, or returns null when absent.
 */
package com.base.authentication.domain.usecases

import com.base.authentication.domain.entities.Tokens

class GetCATTokenHeaderUseCaseImpl : GetTokenHeaderUseCase {
    override fun invoke(tokens: Tokens) = tokens.customerAtToken?.let {
        Pair("cat-token", it)
    }
}
