package com.obreno.mmx.bigdataconnector.network.provider

import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.callbacks.CVSTokenCallback
import com.obreno.mmx.bigdataconnector.network.result.TokenResult
import com.obreno.mmx.bigdataconnector.utils.extensions.toBDCError
import com.obreno.mmx.bigdataconnector.utils.extensions.verbose
import com.obreno.mmx.bigdataconnector.utils.extensions.warning

/**
 * This class is a concrete implementation of the IAuthProvider interface.
 * It provides an implementation for getting the CVSToken.
 *
 * @param authent the parameter is the instance of the IAuthentManager. This is your entry point to retrieving the CVSToken.
 */
class CVSProvider(private val authent: IAuthentManager) :IAuthProvider {

    /**
     * The result arrives through the authent callback, so it may come after this method returns.
     */
    override fun getCVSToken(result: (TokenResult) -> Unit) {
        verbose("getCVSToken")
        authent.getCVSToken(object : CVSTokenCallback {
            override fun onFailure(error: AMError) {
                // Inside the anonymous callback, this refers to the callback object, not the
                // provider.
                warning("getCVSToken::onFailure", "error: $error")
                // The AMError is mapped to a BDCError, so callers of this provider only handle
                // TokenResult types.
                result(TokenResult.Failed(error.toBDCError()))
            }

            override fun onSuccess(token: String) {
                result(TokenResult.Success(token))
            }
        })
    }
}
