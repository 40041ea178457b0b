/*
 * Contract for obtaining an OTP and a CVS token, each reported through a TokenResult callback.
 */
package com.obreno.mmx.hutokenmanager.network.provider

import com.obreno.mmx.hutokenmanager.network.result.TokenResult

interface IAuthProvider {

    fun getOtp(result: (TokenResult) -> Unit)

    fun getCVSToken(result: (TokenResult) -> Unit)
}
