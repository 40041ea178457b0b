/*
 * Refreshes the MyM access token and CustomerAt ticket by sending a stored CVS token through a
 * Retrofit call, turning Retrofit's callback into a suspend function. refreshToken first checks
 * connectivity and the CVS token, then enqueues the request with the callback built by
 * parseTokensResponse. That callback maps the HTTP outcome to a ResultEvent and resumes the same
 * continuation once on each path. A successful result carries the new tokens together with the
 * caller's unchanged CVS token.
 */
package com.base.authentication.framework.datasources.impl

import com.base.authentication.data.datasources.RefreshTokenDataSource
import com.base.authentication.domain.entities.Tokens
import com.base.authentication.framework.network.RefreshTokenWithCVSRestToken
import com.base.data.datasources.boModels.AccessTokenV2Success
import com.base.domain.entities.ResultEvent
import com.base.framework.network.AbstractErrorEvent
import com.base.framework.network.FailureHandler
import com.base.utils.NetworkUtils
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService
import com.peldeto.logger.MyMLogger
import java.net.HttpURLConnection
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class BORefreshTokenWithCVSTokenDataSourceImpl(
    private val api: RefreshTokenWithCVSRestToken,
    private val culture: CultureConfigurationService,
    private val failureHandler: FailureHandler,
    private val networkUtils: NetworkUtils
) : RefreshTokenDataSource {

    /**
     * Builds the callback that resumes the suspended refreshToken call; tokens is read only to
     * copy its cvsToken into the result.
     */
    private fun parseTokensResponse(tokens: Tokens, continuation: Continuation<ResultEvent<Tokens>>) =
        object : Callback<AccessTokenV2Success> {
            override fun onResponse(call: Call<AccessTokenV2Success>, response: Response<AccessTokenV2Success>) {
                when (response.code()) {
                    HttpURLConnection.HTTP_OK -> {
                        // A 200 response can still carry an error payload, so failureHandler is
                        // consulted before the body is read.
                        val error = failureHandler.getError(response)
                        if (error != null) {
                            continuation.resume(ResultEvent.Failure(error.errorCode, error.errorLabel))
                        } else {
                            response.body()?.let { successBody ->
                                continuation.resume(
                                    ResultEvent.Success(
                                        Tokens(
                                            mymToken = successBody.accessTokenV2Body.mymAccessToken,
                                            customerAtToken = successBody.accessTokenV2Body.customerAtTicket,
                                            cvsToken = tokens.cvsToken
                                        )
                                    )
                                )
                            } ?: run {
                                // A 200 with no body is reported as ERROR_UNEXPECTED rather than
                                // as success.
                                MyMLogger.e("Body null")
                                continuation.resume(ResultEvent.Failure(AbstractErrorEvent.ERROR_UNEXPECTED))
                            }
                        }
                    }
                    // A 401 means the server rejected the token, so it maps to
                    // ERROR_TOKEN_EXPIRED, letting callers tell it apart from other HTTP failures.
                    HttpURLConnection.HTTP_UNAUTHORIZED -> {
                        MyMLogger.i("refresh MyM AccessToken - Failed: CustomerAt token expired")
                        continuation.resume(
                            ResultEvent.Failure(
                                AbstractErrorEvent.ERROR_TOKEN_EXPIRED,
                                "Unauthorized: CustomerAt token expired"
                            )
                        )
                    }
                    else -> {
                        MyMLogger.i("refresh MyM AccessToken - TokenAuthenticator - Failed: errorCode = ${response.code()}")
                        // Other statuses pass through unchanged; for example, a 503 becomes
                        // Failure(503, response.message()).
                        continuation.resume(ResultEvent.Failure(response.code(), response.message()))
                    }
                }
            }

            // Called when no HTTP response arrives, such as on an I/O error; it maps to
            // ERROR_UNEXPECTED with the throwable's message.
            override fun onFailure(call: Call<AccessTokenV2Success>, t: Throwable) {
                MyMLogger.e(t, "Failure: ${t.message}")
                continuation.resume(ResultEvent.Failure(AbstractErrorEvent.ERROR_UNEXPECTED, t.message))
            }
        }

    /**
     * Suspends until either an early check below or the Retrofit callback resumes the continuation
     * with the outcome.
     */
    override suspend fun refreshToken(tokens: Tokens): ResultEvent<Tokens> =
        suspendCoroutine { continuation ->
            if (networkUtils.isOnline().not()) {
                MyMLogger.e("No network")
                continuation.resume(ResultEvent.Failure(AbstractErrorEvent.ERROR_NO_NETWORK))
                // The continuation may only be resumed once
                return@suspendCoroutine
            }

            val cvsToken = tokens.cvsToken
            // Without a CVS token no request is sent, and the result is reported as an expired
            // token.
            if (cvsToken != null) {
                val siteCode = culture.siteCode
                // The language parameter comes from splitting the saved culture setting, and
                // siteCode is read from the same service.
                val language = culture.splitLanguage(culture.savedCulture)
                api.getTokens(
                    cvsToken,
                    siteCode,
                    language
                ).enqueue(parseTokensResponse(tokens, continuation))
            } else {
                MyMLogger.e("CVS token is missing")
                continuation.resume(ResultEvent.Failure(AbstractErrorEvent.ERROR_TOKEN_EXPIRED))
            }
        }
}
