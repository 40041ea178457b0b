/*
 * Holds either a token string or a UVSError, with no custom toString.
 */
package com.obreno.mmx.uvs.network.result

import com.obreno.mmx.uvs.model.UVSError

sealed class TokenResult {

    class Success(val token: String) : TokenResult()
    class Failed(val error: UVSError) : TokenResult()
}
