/*
 * Attaches credentials to OkHttp requests that carry a TOKEN_TYPE header naming CVSToken, and
 * retries once after a 401. intercept asks the session manager for a token and blocks the calling
 * thread until its callback answers. It then adds the bearer token, client id, client secret and
 * an optional realm header to the request. Every request leaves with the TOKEN_TYPE marker
 * removed. On a 401 it refreshes the token within ten seconds and resends the request only if the
 * new token differs from the one it carried.
 */
package com.obreno.mmx.foundation.networkManager.interceptor

import com.obreno.mmx.foundation.extensions.introspectRealm
import com.obreno.mmx.foundation.monitoring.logger.PIMSLogger
import com.obreno.mmx.foundation.tools.TokenType
import com.obreno.mmx.foundation.userSession.IUserSessionManager
import com.obreno.mmx.foundation.userSession.TokenResponse

import java.io.IOException

import kotlin.coroutines.resume

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class CVSInterceptor(private val sessionManager: IUserSessionManager) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Every branch yields a request without the TOKEN_TYPE header, so the marker never reaches
        // the server.
        val cleanRequest = when (getTokenType(request)){
            TokenType.CVSToken -> {
                when (val tokenResponse = getToken()) {
                    is TokenResponse.Success -> {
                        // A null session still adds the client_id parameter, with no value, and
                        // sends an empty client_secret header.
                        sessionManager.getUserSession().let {
                            val url = request.url.newBuilder()
                                .addQueryParameter("client_id", it?.clientId)
                                .build()
                            request.newBuilder()
                                .apply {
                                    removeHeader("TOKEN_TYPE")
                                    addHeader("Authorization", "Bearer ${tokenResponse.token}")
                                    it?.let { session -> session.brand?.introspectRealm()?.let { realm -> addHeader("x-introspect-realm", realm) }  }
                                    addHeader("client_secret", it?.clientSecret ?: "")
                                    url(url)
                                }
                                .build()
                        }
                    }
                    is TokenResponse.Failure -> {
                        // With no token the request goes out without an Authorization header, so
                        // canRetryRequest later refuses a retry on 401.
                        request.clean()
                    }
                }
            }
            else -> request.clean()
        }

        PIMSLogger.d("request: ${cleanRequest.method} ${cleanRequest.url}")
        val response = chain.proceed(cleanRequest)

        if (response.isUnauthorized) {
            PIMSLogger.w("Received 401-Forbidden, refreshing Token")

            // Read from the xInternalRetryCount header of the request that produced the 401; when
            // the header is absent it counts as 0, so a first attempt qualifies.
            val retryCount = response.retryCount()
            if (retryCount < 1) {
                var tokenResponse: TokenResponse
                try {
                    tokenResponse = refreshToken()
                } catch (e: TimeoutCancellationException) {
                    PIMSLogger.w("RefreshToken failed")
                    return response
                }
                if (tokenResponse is TokenResponse.Success) {
                    // The 401 response is closed only when the chain proceeds a second time;
                    // without a retry it is returned open.
                    response.request.retry(tokenResponse.token, retryCount + 1)?.let {
                        response.close()
                        return chain.proceed(it)
                    }
                }
            }
        }
        return response
    }

    /**
     * Returns null when no retry is worthwhile; otherwise it copies the request, replacing
     * Authorization with the new bearer token and dropping the retry-count header.
     */
    private fun Request.retry(token: String, count: Int): Request? {
        return if (canRetryRequest(this, token)) {
            this.newBuilder()
                .removeHeader("Authorization")
                .removeHeader("xInternalRetryCount")
                .addHeader("Authorization", "Bearer $token")
                .build()
        } else {
            null
        }
    }

    private fun Request.clean(): Request {
        return this.newBuilder().removeHeader("TOKEN_TYPE").build()
    }

    private fun Response?.retryCount(): Int {
        return this?.request?.header("xInternalRetryCount")?.toInt() ?: 0
    }

    private fun refreshToken() : TokenResponse{
        // runBlocking holds the OkHttp thread while the callback-based refresh runs on the IO
        // dispatcher; withTimeout gives up after 10000 ms with TimeoutCancellationException, which
        // intercept catches.
        return runBlocking {
            withContext(Dispatchers.IO) {
                withTimeout(10000) {
                    suspendCancellableCoroutine { cont ->
                        sessionManager.refreshToken(TokenType.CVSToken) {
                            when(it){
                                is TokenResponse.Success -> cont.resume(it)
                                is TokenResponse.Failure -> cont.resume(it)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun getToken(): TokenResponse {
        return runBlocking {
            withContext(Dispatchers.IO) {
                // Both callback outcomes resume the coroutine, so the caller receives either a
                // Success or a Failure value.
                suspendCancellableCoroutine { cont ->
                    sessionManager.getToken(TokenType.CVSToken) {
                        when(it){
                            is TokenResponse.Success -> cont.resume(it)
                            is TokenResponse.Failure -> cont.resume(it)
                        }
                    }
                }
            }
        }
    }

    private fun getTokenType(request: Request): TokenType = when {
        // Matches only when the header value equals the enum name exactly, such as "CVSToken"; any
        // other value gives None.
        request.headers("TOKEN_TYPE").isNotEmpty() && request.headers["TOKEN_TYPE"] == TokenType.CVSToken.name -> TokenType.CVSToken
        else -> TokenType.None
    }

    private fun canRetryRequest(request: Request, token: String): Boolean {
        // Example: a request sent with "Bearer abc" is retried after a refresh to "xyz", but not
        // when the refresh returns "abc" again. Only the first Authorization value is compared.
        return request.headers("Authorization").isNotEmpty() && request.headers(
            "Authorization"
        )[0] != "Bearer $token"
    }

    private val Response.isUnauthorized
        get() = code == 401
}
