/*
 * Retrieves a car key (VIN, security code and its expiry) for the given carData and reports it
 * through a GetCarKeyCallback. As in the check flow, a CVS token is obtained first, then the API
 * call is launched on the main dispatcher. The response's result string decides the outcome:
 * "validated" means success, and anything else is turned into a CarKeyError and reported as a
 * failure.
 */
package com.obreno.mmx.carKey.interactors

import com.obreno.mmx.carKey.api.HttpManager
import com.obreno.mmx.carKey.api.model.CarKeyResponse
import com.obreno.mmx.carKey.callbacks.GetCarKeyCallback
import com.obreno.mmx.carKey.enums.CarKeyError
import com.obreno.mmx.carKey.network.provider.CVSProvider
import com.obreno.mmx.carKey.network.result.ApiResult
import com.obreno.mmx.carKey.network.result.TokenResult
import com.obreno.mmx.carKey.utils.extensions.debug
import com.obreno.mmx.carKey.utils.extensions.toDate
import com.obreno.mmx.carKey.utils.extensions.verbose
import com.obreno.mmx.carKey.utils.extensions.warning
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class GetCarKeyInteractor(private val api: HttpManager,
                                   private val scope: CoroutineScope,
                                   val tokenProvider: CVSProvider): BaseInteractor() {

    /**
     * Argument order differs between layers. execute takes xTransactionId before carData, while
     * api.getCarKey receives carData before xTransactionId, so keep them aligned when editing.
     */
    fun execute(xTransactionId: String, carData: String, callback: GetCarKeyCallback) {
        verbose("execute", "carData: $carData, xTransactionId: $xTransactionId")
        tokenProvider.getCVSToken {
            debug("execute::result", it.toString())
            when(it) {
            is TokenResult.Success -> fetchApi(it.token, xTransactionId, carData, callback)
            is TokenResult.Failed -> callback.onFailure(it.error)
        }}
    }

    private fun fetchApi(token: String, xTransactionId: String, carData: String, callback: GetCarKeyCallback) {
        verbose("fetchApi", "xTransactionId: $xTransactionId")
        // Launching on Dispatchers.Main means both onSuccess and onFailure run on the main thread.
        scope.launch(Dispatchers.Main) {
            val result = api.getCarKey(token, carData, xTransactionId)
            debug("GetCarKeyInteractor", "result: $result")
            when (result) {
                is ApiResult.Success -> {
                    handleSuccess(result.response, callback)
                }
                is ApiResult.Failure -> {
                    callback.onFailure(result.error)
                }
            }
        }
    }

    private fun handleSuccess(response: CarKeyResponse, callback: GetCarKeyCallback) {
        when {
            // The match ignores case, so "Validated" and "VALIDATED" both count as success.
            response.result.equals("validated", ignoreCase = true) -> {
                // A missing expiration date still reports success, with a null date.
                val expirationDate = response.securityCodeExpirationDate?.toDate()
                debug("handleSuccess", "Result: hasCarKey:true, vin:${response.vin}, securityCode:${response.securityCode}, securityExpirationDate: ${expirationDate}")
                callback.onSuccess(true, response.vin, response.securityCode, expirationDate)
            }
            else -> {
                // Reasons are matched exactly, including case, unlike result. For example,
                // "invalid signature" becomes UnknownError("invalid signature").
                val err = when (response.reason) {
                    "Invalid KeyCarPosition" ->{ CarKeyError.InvalidKeyCarPosition}
                    "Invalid Signature" -> CarKeyError.InvalidSignature
                    "Invalid Timestamp" -> CarKeyError.InvalidTimestamp
                    else -> CarKeyError.UnknownError(response.reason)
                }
                // The error is logged as a warning before the callback is told of the failure.
                warning("handleSuccess", err)
                callback.onFailure(err)
            }
        }
    }
}
