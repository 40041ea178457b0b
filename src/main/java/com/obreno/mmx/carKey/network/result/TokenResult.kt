package com.obreno.mmx.carKey.network.result

import com.obreno.mmx.carKey.enums.CarKeyError

/**
 * Outcome of a CVS token request: the token, or the AuthentManager error mapped to CarKeyError.
 */
sealed class TokenResult {
    class Success(val token: String) : TokenResult()
    class Failed(val error: CarKeyError) : TokenResult()

    override fun toString(): String = when (this) {
        is Success -> "${javaClass.simpleName}(token)"
        is Failed -> "${javaClass.simpleName}($error)"
    }
}
