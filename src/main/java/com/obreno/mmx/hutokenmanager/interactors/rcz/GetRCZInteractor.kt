package com.obreno.mmx.hutokenmanager.interactors.rcz

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.hutokenmanager.api.RCZTokenHttp
import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
import com.obreno.mmx.hutokenmanager.interactors.BaseInteractor
import com.obreno.mmx.hutokenmanager.interactors.models.InteractorResult
import com.obreno.mmx.hutokenmanager.manager.models.HUTError
import com.obreno.mmx.hutokenmanager.models.RCZToken
import com.obreno.mmx.hutokenmanager.network.provider.IAuthProvider
import com.obreno.mmx.hutokenmanager.network.result.ApiResult
import com.obreno.mmx.hutokenmanager.network.result.TokenResult
import com.obreno.mmx.hutokenmanager.storage.CacheManager
import com.obreno.mmx.hutokenmanager.utils.extensions.debug
import com.obreno.mmx.hutokenmanager.utils.extensions.toHUTError
import com.obreno.mmx.hutokenmanager.utils.extensions.verbose

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Interactor which fetches the RCZ token and caches it.
 *
 * @param scope Coroutine Scope used to launch the request.
 * @param cache Cache Manager which caches the RCZ token.
 * @param api API client which fetches the RCZ token.
 * @param provider Generic authent request which retrieves required token
 * in order to request API to fetch the RCZ token
 */
class GetRCZInteractor internal constructor(
    private val scope: CoroutineScope,
    private val cache: CacheManager,
    private val api: RCZTokenHttp,
    private val provider: IAuthProvider
): BaseInteractor() {

    /**
     * Entry point of the interactor which starts the RCZ token request.
     *
     * @param callback Callback with OTP/STRONG-AUTHENT feature
     * @param result Closure which returns RCZ Token result
     */
    fun execute(
        callback: RCZTokenCallback,
        result: (result: InteractorResult<RCZToken>) -> Unit
    ) {
        verbose("execute", "")

        // The CVS token is fetched first, and the OTP is requested only after it succeeds. A CVS
        // failure is reported without asking for an OTP.
        provider.getCVSToken { cvsResult ->
            debug("execute::result", cvsResult.toString())

            when (cvsResult) {
                is TokenResult.Success -> provider.getOtp { otpResult ->
                    debug("execute::otp::result", otpResult.toString())

                    when (otpResult) {
                        is TokenResult.Success -> fetchRCZToken(
                            cvsToken = cvsResult.token,
                            otp = otpResult.token,
                            result = result
                        )
                        is TokenResult.Failed -> onOTPFailed(
                            cvsToken = cvsResult.token,
                            error = otpResult.error,
                            callback = callback,
                            result = result
                        )
                    }
                }

                is TokenResult.Failed -> result.invoke(
                    InteractorResult.Failed(cvsResult.error)
                )
            }
        }
    }

    /**
     * Asks the caller for a new OTP when strong authentication is needed,
     * otherwise reports the error.
     */
    private fun onOTPFailed(
        cvsToken: String,
        error: HUTError,
        callback: RCZTokenCallback,
        result: (result: InteractorResult<RCZToken>) -> Unit
    ) {
        debug("execute::otp::failback", error.toString())

        // Only a strong-authentication error asks the caller for a fresh OTP. The CVS token
        // already obtained is reused with that OTP rather than fetched again. Any other error ends
        // the request.
        when (error) {
            is HUTError.NeedStrongAuth -> callback.onNeedOTP(object : RCZNeedOTPCallback {
                override fun onOtpSuccess(newOtp: String?) {
                    fetchRCZToken(cvsToken, newOtp!!, result)
                }

                override fun onOtpError(e: AMError?) {
                    // A null error still produces a failure, so the result closure is called on
                    // this path too.
                    val error = (e?.toHUTError() ?: HUTError.Unknown(""))
                    InteractorResult.Failed<RCZToken>(error).also {
                        result.invoke(it)
                    }
                }
            })

            else -> result.invoke(InteractorResult.Failed(error))
        }
    }

    /**
     * Requests the RCZ token on the main dispatcher and caches it on success.
     */
    private fun fetchRCZToken(
        cvsToken: String,
        otp: String,
        result: (result: InteractorResult<RCZToken>) -> Unit
    ) {
        // The OTP is masked so its value is never written to the logs.
        verbose("fetchRCZToken", "otp: ****")

        // The request runs in the given scope on the main dispatcher, so the result closure is
        // called on the main thread from here.
        scope.launch(Dispatchers.Main) {
            val apiResult = api.getRCZToken(cvsToken, otp)

            debug("fetchRCZToken::result", apiResult.toString())

            if (apiResult is ApiResult.Success) {
                // The token is saved to the cache before the caller hears of success, so the save
                // call has already returned when the result closure runs.
                cache.saveRCZToken(apiResult.response)
                result.invoke(InteractorResult.Success(apiResult.response))
            } else if (apiResult is ApiResult.Failure) {
                result.invoke(InteractorResult.Failed(apiResult.error))
            }
        }
    }
}
