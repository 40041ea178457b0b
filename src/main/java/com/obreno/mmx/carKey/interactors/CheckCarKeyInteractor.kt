/*
 * Checks the car key state for a VIN and reports it through a CheckCarKeyCallback. It first asks
 * the CVSProvider for a token, then runs the HTTP call on the injected scope. It reduces the
 * returned car titles to one verified flag, one CVSStatus and one reactivation date. A token error
 * or an API error goes straight to callback.onFailure.
 */
package com.obreno.mmx.carKey.interactors

import com.obreno.mmx.carKey.api.HttpManager
import com.obreno.mmx.carKey.api.model.CarTitle
import com.obreno.mmx.carKey.api.model.CheckCarKeyResponse
import com.obreno.mmx.carKey.callbacks.CheckCarKeyCallback
import com.obreno.mmx.carKey.enums.CVSStatus
import com.obreno.mmx.carKey.network.provider.CVSProvider
import com.obreno.mmx.carKey.network.result.ApiResult
import com.obreno.mmx.carKey.network.result.TokenResult
import com.obreno.mmx.carKey.utils.extensions.debug
import com.obreno.mmx.carKey.utils.extensions.toCVSStatus
import com.obreno.mmx.carKey.utils.extensions.toMaxReactivationDate
import com.obreno.mmx.carKey.utils.extensions.verbose
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class CheckCarKeyInteractor(private val api: HttpManager,
                                     private val scope: CoroutineScope,
                                     private val tokenProvider: CVSProvider): BaseInteractor() {

    /**
     * The token lookup must succeed before any network call is made. A failed token never reaches
     * the API.
     */
    fun execute(vin: String, xTransactionId: String, callback: CheckCarKeyCallback) {
        verbose("execute", "vin: $vin, xTransactionId: $xTransactionId")
        tokenProvider.getCVSToken {
            debug("execute::result", it.toString())
            when(it) {
                is TokenResult.Success -> fetchApi(it.token, vin, xTransactionId, callback)
                is TokenResult.Failed -> callback.onFailure(it.error)
            }
        }
    }

    private fun fetchApi(token: String, vin: String, xTransactionId: String, callback: CheckCarKeyCallback) {
        verbose("fetchApi", "vin: $vin, xTransactionId: $xTransactionId")
        // The block runs on Dispatchers.Main, so the callback methods are invoked on the main
        // thread.
        scope.launch(Dispatchers.Main) {
            val result = api.checkCarKeyForVin(token, vin, xTransactionId)
            debug("CheckCarKeyInteractor", "result: $result")
            when (result) {
                is ApiResult.Success -> {
                    handleCheckCarKeyResponse(result.response, callback)
                }
                is ApiResult.Failure -> {
                    callback.onFailure(result.error)
                }
            }
        }
    }

    private fun handleCheckCarKeyResponse(response: CheckCarKeyResponse, callback: CheckCarKeyCallback) {
        // A null or empty carTitle list is reported as unverified, with status UNKNOWN and a null
        // date, and the method returns early.
        val carTitles = response.carTitle?.takeIf { it.isNotEmpty() } ?:run {
            debug("handleCheckCarKeySuccess", "isCarKeysVerified=false, cvsStatus=UNKNOWN, maxReactivationDate=null")
            callback.onSuccess(false, CVSStatus.UNKNOWN, null)
            return@handleCheckCarKeyResponse
        }

        // Most recently updated car title with the given status; one without a date counts as
        // the oldest.
        fun latest(status: CVSStatus): CarTitle? =
            carTitles
                .filter { it.cvsStatus?.toCVSStatus() == status }
                .maxWithOrNull(compareBy { it.carKeysLastUpdate?.toMaxReactivationDate() })

        // Status takes priority over recency. For example, an ACTIVE title from last year beats a
        // SUSPENDED title from today. Titles whose status maps to none of these three are ignored,
        // and if no title matches, currentCarKeys is null.
        val currentCarKeys = latest(CVSStatus.ACTIVE)
            ?: latest(CVSStatus.SUSPENDED)
            ?: latest(CVSStatus.DISABLED)

        // Only an active car key reports its verification flag
        val isCarKeyVerified = currentCarKeys?.takeIf { it.cvsStatus?.toCVSStatus() == CVSStatus.ACTIVE }?.carKeysVerified ?: false
        // When no title matched, the status falls back to DISABLED rather than UNKNOWN. UNKNOWN is
        // only used for an empty list.
        val cvsStatus = currentCarKeys?.cvsStatus?.toCVSStatus() ?: CVSStatus.DISABLED
        debug("handleCheckCarKeySuccess", "isCarKeysVerified=$isCarKeyVerified, cvsStatus=$cvsStatus, maxReactivationDate=${currentCarKeys?.maxReactivationDate}")
        // The raw date string is logged above, and only the converted value is passed to the
        // callback.
        val maxReactivationDate = currentCarKeys?.maxReactivationDate?.toMaxReactivationDate()
        callback.onSuccess(isCarKeyVerified, cvsStatus, maxReactivationDate)
    }
}
