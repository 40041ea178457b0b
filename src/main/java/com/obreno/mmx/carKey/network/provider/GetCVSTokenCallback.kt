/*
 * Adapts the token callback interface to one lambda. Success wraps the token in
 * TokenResult.Success, while failure logs a warning and passes the converted CarKeyError as
 * TokenResult.Failed.
 */
package com.obreno.mmx.carKey.network.provider

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.callbacks.CVSTokenCallback
import com.obreno.mmx.carKey.network.result.TokenResult
import com.obreno.mmx.carKey.utils.extensions.toCarKeyError
import com.obreno.mmx.carKey.utils.extensions.warning

internal class GetCVSTokenCallback(
    private val result: (TokenResult) -> Unit
) : CVSTokenCallback {

    override fun onSuccess(token: String) {
        result.invoke(TokenResult.Success(token))
    }

    override fun onFailure(error: AMError) {
        this.warning(
            "getCVSToken::onFailure",
            "error: $error"
        )
        result.invoke(TokenResult.Failed((error.toCarKeyError())))
    }
}
