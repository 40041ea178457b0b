/*
 * Turns the authentication manager's callback-based customer ID lookup into a suspending call.
 * getCustomerID suspends, registers a one-off callback and resumes exactly once with a
 * CustomerIdResult.Success. On failure the error is only logged and the result holds a null
 * customer id, so callers must check for null rather than expect a distinct failure case.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.authent.callbacks.CustomerIDCallback
import com.obreno.pims.core.tools.extensions.debug
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class CustomerIdProviderImp(private val authent: IAuthentManager) : ICustomerIdProvider {

    override suspend fun getCustomerID(): CustomerIdResult {
        verbose("getCustomerID", "")
        // suspendCoroutine is not cancellable, so the caller waits until one of the two callbacks
        // fires.
        return suspendCoroutine { continuation ->
            authent.getCustomerID(object : CustomerIDCallback {
                // A failure still resumes with a success carrying no customer id
                override fun onFailure(error: AMError) {
                    warning("getCustomerID::onFailure", "error: $error")
                    continuation.resume(CustomerIdResult.Success())
                }

                override fun onSuccess(customerId: String) {
                    debug("getCustomerID::onSuccess", "customerId: $customerId")
                    continuation.resume(CustomerIdResult.Success(customerId))
                }
            })
        }
    }
}
