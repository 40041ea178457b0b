/*
 * Hands a usable RCZ token to the result callback, choosing between the cached token, a refresh
 * and a new fetch. execute reads the token from CacheManager. With no token or no received date,
 * it fetches through GetRCZInteractor. If a refresh is forced or the token is within 90 seconds of
 * expiring, it refreshes through RefreshRCZInteractor. Otherwise it returns the cached token
 * unchanged. A successful refresh is saved to the cache before it is reported, while a refresh
 * rejected with server status 400 clears the cache and falls back to a fetch.
 */
package com.obreno.mmx.hutokenmanager.interactors.rcz

import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
import com.obreno.mmx.hutokenmanager.interactors.BaseInteractor
import com.obreno.mmx.hutokenmanager.interactors.models.InteractorResult
import com.obreno.mmx.hutokenmanager.manager.models.HUTError
import com.obreno.mmx.hutokenmanager.models.RCZToken
import com.obreno.mmx.hutokenmanager.storage.CacheManager
import com.obreno.mmx.hutokenmanager.utils.extensions.debug
import com.obreno.mmx.hutokenmanager.utils.extensions.verbose
import java.util.Calendar
import java.util.Date

internal class GetOrRefreshRCZInteractor(
    private val cache: CacheManager,
    private val getRcZToken: GetRCZInteractor,
    private val refreshRCZToken: RefreshRCZInteractor
) : BaseInteractor() {

    private val delay =
        90 // seconds: Duration (90s) to request a new token before expiration date

    fun execute(
        forceRefresh: Boolean,
        callback: RCZTokenCallback,
        result: (InteractorResult<RCZToken>) -> Unit
    ) {
        verbose("execute", "forceRefresh: $forceRefresh")
        val token = cache.getRCZToken()
        val saveDate = token?.receivedDate
        if (token == null || saveDate == null) {
            debug("execute", "token not found, we get a new one")
            fetchRCZToken(callback, result)
        } else {
            val currentDate = Date()
            val calendar = Calendar.getInstance()
            calendar.time = saveDate
            // Refresh threshold is receivedDate + expiresIn − 90 s. For example, expiresIn 3600
            // gives receivedDate + 3510 s. An expiresIn below 90 puts the threshold before
            // receivedDate, so every call refreshes.
            calendar.add(Calendar.SECOND, token.expiresIn - delay)
            // The check uses !before, so reaching the threshold exactly also triggers a refresh.
            if (forceRefresh || !currentDate.before(calendar.time)) {
                // A null refresh token is passed on as an empty string.
                val refreshToken = token.refreshToken ?: ""
                refreshRCZToken(callback, refreshToken, result)
            } else {
                result(InteractorResult.Success(token))
            }
        }
    }

    private fun fetchRCZToken(
        callback: RCZTokenCallback,
        result: (InteractorResult<RCZToken>) -> Unit
    ) {
        verbose("fetchRCZToken", "")
        // Unlike the refresh path, nothing is written to the cache here; the fetched token is only
        // forwarded.
        getRcZToken.execute(callback) {
            debug("fetchRCZToken::getRcZToken::result", it.toString())
            when (it) {
                is InteractorResult.Success -> result(InteractorResult.Success(it.response))
                is InteractorResult.Failed -> result(InteractorResult.Failed(it.error))
            }
        }
    }

    private fun refreshRCZToken(
        callback: RCZTokenCallback,
        refreshToken: String,
        result: (InteractorResult<RCZToken>) -> Unit
    ) {
        // Only whether the refresh token is empty is logged, never its value.
        verbose("refreshRCZToken", "refreshToken: ${if (refreshToken.isEmpty()) "<empty>" else "<hidden>"}")
        refreshRCZToken.execute(refreshToken) {
            debug("refreshRCZToken::result", it.toString())
            when (it) {
                is InteractorResult.Success -> {
                    cache.saveRCZToken(it.response)
                    result(InteractorResult.Success(it.response))
                }
                is InteractorResult.Failed -> {
                    val error = it.error
                    if (error is HUTError.ServerError) {
                        // Only a 400 discards the cached token and restarts with a full fetch.
                        // Other server errors and non-server errors are reported as failures.
                        if (error.status == 400) {
                            cache.removeRCZToken()
                            fetchRCZToken(callback, result)
                        } else {
                            result(InteractorResult.Failed(error))
                        }
                    } else {
                        result(InteractorResult.Failed(error))
                    }
                }
            }
        }
    }
}
