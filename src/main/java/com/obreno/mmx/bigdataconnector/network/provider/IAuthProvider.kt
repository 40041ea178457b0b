package com.obreno.mmx.bigdataconnector.network.provider

import com.obreno.mmx.bigdataconnector.network.result.TokenResult

/**
 * Gives the CVS token the vehicle data requests are sent with.
 */
interface IAuthProvider {
    /**
     * The outcome is delivered through the callback, not returned.
     */
    fun getCVSToken(result: (TokenResult) -> Unit)
}
