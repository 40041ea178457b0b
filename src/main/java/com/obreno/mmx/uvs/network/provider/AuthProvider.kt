/*
 * Declares what the network layer reads from authentication: the brand and login, plus token,
 * customer id, trusted phone and activation lookups that answer through result callbacks.
 */
package com.obreno.mmx.uvs.network.provider

import com.obreno.mmx.authent.enums.Brand
import com.obreno.mmx.uvs.network.result.ActivatedDeviceResult
import com.obreno.mmx.uvs.network.result.CustomerIdResult
import com.obreno.mmx.uvs.network.result.TokenResult
import com.obreno.mmx.uvs.network.result.TrustedPhoneResult

internal interface AuthProvider {

    val brand: Brand?

    val userLogin: String?

    fun getCVSToken(result: (TokenResult) -> Unit)

    fun getCustomerID(result: (CustomerIdResult) -> Unit)

    fun getTrustedPhoneNumber(result: (TrustedPhoneResult) -> Unit)

    fun isDeviceActivated(result: (ActivatedDeviceResult) -> Unit)

    /**
     * Blocking variant that returns the activation flag directly, with no failure result.
     */
    fun isDeviceActivated(): Boolean
}
