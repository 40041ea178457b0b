/*
 * Adapts an IAuthentManager to AuthProvider by forwarding every call to it. Property reads pass
 * straight through. Each callback-style request wraps the caller's lambda in the manager's
 * matching callback interface and turns success or failure into the corresponding result type.
 * Failures are logged as warnings before the lambda runs. No state is kept besides the wrapped
 * manager, so the lambda runs on whatever thread the manager calls back on.
 */
package com.obreno.mmx.uvs.network.provider

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.authent.callbacks.AMDeviceStatusCallback
import com.obreno.mmx.authent.callbacks.CVSTokenCallback
import com.obreno.mmx.authent.callbacks.CustomerIDCallback
import com.obreno.mmx.authent.callbacks.TrustedPhoneNumberCallback
import com.obreno.mmx.authent.enums.Brand
import com.obreno.mmx.uvs.network.result.ActivatedDeviceResult
import com.obreno.mmx.uvs.network.result.CustomerIdResult
import com.obreno.mmx.uvs.network.result.TokenResult
import com.obreno.mmx.uvs.network.result.TrustedPhoneResult
import com.obreno.mmx.uvs.utils.extensions.toUVSError
import com.obreno.mmx.uvs.utils.extensions.verbose
import com.obreno.mmx.uvs.utils.extensions.warning

internal class AuthentProviderImpl(private val authent: IAuthentManager) : AuthProvider {

    override val brand: Brand?
        get() = authent.brand

    override val userLogin: String?
        get() = authent.userLogin

    override fun getCVSToken(result: (TokenResult) -> Unit) {
        verbose("getCVSToken", "")

        authent.getCVSToken(object : CVSTokenCallback {
            override fun onFailure(error: AMError) {
                warning("cvsToken::onFailure", "error: $error")
                // Only the token path converts the AMError with toUVSError. The other methods put
                // the raw AMError into their Failed results.
                result(TokenResult.Failed(error.toUVSError()))
            }

            override fun onSuccess(token: String) = result(TokenResult.Success(token))
        })
    }

    /**
     * Unlike getCVSToken and isDeviceActivated, this logs nothing when the request starts, only on
     * failure.
     */
    override fun getCustomerID(result: (CustomerIdResult) -> Unit) {

        authent.getCustomerID(object : CustomerIDCallback {
            override fun onFailure(error: AMError) {
                warning("getCustomerID::onFailure", "error: $error")
                result(CustomerIdResult.Failed(error))
            }

            override fun onSuccess(customerId: String) = result(CustomerIdResult.Success(customerId))
        })
    }

    override fun getTrustedPhoneNumber(result: (TrustedPhoneResult) -> Unit) {
        authent.getTrustedPhoneNumber(object : TrustedPhoneNumberCallback {
            override fun onFailure(error: AMError) {
                warning("trustedPhoneNumber::onFailure", "error: $error")
                result(TrustedPhoneResult.Failed(error))
            }

            override fun onSuccess(phoneNumber: String?) {
                // A null number from the manager still counts as success and is passed on as an
                // empty string rather than null.
                result(TrustedPhoneResult.Success(phoneNumber ?: ""))
            }
        })
    }

    /**
     * Answers synchronously from the manager, with no logging and no failure path.
     */
    override fun isDeviceActivated() = authent.isDeviceActivated()

    override fun isDeviceActivated(result: (ActivatedDeviceResult) -> Unit) {
        verbose("isDeviceActivated", "")

        authent.isDeviceActivated(object : AMDeviceStatusCallback {
            override fun onFailure(error: AMError) {
                warning("isDeviceActivated::onFailure", "error: $error")
                result(ActivatedDeviceResult.Failed(error))
            }

            override fun onSuccess(isActivated: Boolean) {
                result(ActivatedDeviceResult.Success(isActivated))
            }
        })
    }
}
