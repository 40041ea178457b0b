package com.obreno.mmx.carKey.network.provider

import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.carKey.network.result.TokenResult

/**
 * Gives the CVS token of the signed-in user, asked of AuthentManager at each call.
 */
internal class CVSProvider(private val authent: IAuthentManager) {

    fun getCVSToken(result: (TokenResult) -> Unit) {
        authent.getCVSToken(GetCVSTokenCallback(result))
    }
}
