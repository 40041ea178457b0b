/*
 * Outcome of a token request: Success holds the token string, and Failed holds a HUTError.
 */
package com.obreno.mmx.hutokenmanager.network.result

import com.obreno.mmx.hutokenmanager.manager.models.HUTError

sealed class TokenResult {
    data class Success(val token: String): TokenResult()
    data class Failed(val error: HUTError): TokenResult()
}
