/*
 * Header builders take the tokens and return a name-value header pair, or null.
 */
package com.base.authentication.domain.usecases

import com.base.authentication.domain.entities.Tokens

interface GetTokenHeaderUseCase {
    operator fun invoke(tokens: Tokens): Pair<String, String>?
}
