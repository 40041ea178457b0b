/*
 * Result of a token request: the token string on success, or a possibly null error.
 */
package com.obreno.mmx.foundation.userSession

import com.obreno.mmx.foundation.monitoring.PIMSError

sealed class TokenResponse {
    data class Success(val token: String): TokenResponse()
    data class Failure(val error: PIMSError?): TokenResponse()
}
