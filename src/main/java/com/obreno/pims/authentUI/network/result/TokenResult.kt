/*
 * Outcome of a token request: the token string, or an AuthentUIError.
 */
package com.obreno.pims.authentUI.network.result

import com.obreno.pims.authentUI.common.errors.AuthentUIError

sealed class TokenResult {
    class Success(val token: String) : TokenResult()
    class Failed(val error: AuthentUIError) : TokenResult()
}
