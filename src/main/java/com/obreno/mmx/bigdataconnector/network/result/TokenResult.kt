/*
 * Carries a token request's outcome: the token string, or a BDCError.
 */
package com.obreno.mmx.bigdataconnector.network.result

import com.obreno.mmx.bigdataconnector.models.BDCError

sealed class TokenResult {
    data class Success(val token: String) : TokenResult()
    data class Failed(val error: BDCError) : TokenResult()
}
