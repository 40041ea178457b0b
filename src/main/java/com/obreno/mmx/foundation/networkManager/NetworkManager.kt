/*
 * Wraps a Network so that five verb methods all funnel into execute. execute first rejects token
 * types whose name is not on the allowed list. For CVSToken it adds a TOKEN_TYPE header, and for
 * External it adds an Authorization header. It then runs the request and maps the server result
 * into a NetworkResponse success or failure.
 */
package com.obreno.mmx.foundation.networkManager

import com.obreno.mmx.foundation.extensions.addValues
import com.obreno.mmx.foundation.extensions.toPIMSError
import com.obreno.mmx.foundation.monitoring.ErrorMessage
import com.obreno.mmx.foundation.monitoring.PIMSErrorFactory
import com.obreno.mmx.foundation.monitoring.logger.PIMSLogger
import com.obreno.mmx.foundation.networkManager.api.ServerResult
import com.obreno.mmx.foundation.tools.TokenType

class NetworkManager(private val network: Network) {
    // Names of the token types accepted by execute
    private val authorizedToken = listOf<String>(
        TokenType.CVSToken.name,
        TokenType.None.name,
        TokenType.External().name
    )

    suspend fun <T> get(request: NetworkRequest, tokenType: TokenType? = TokenType.None): NetworkResponse<out T> {
        return execute(request, RequestType.GET, tokenType)
    }

    suspend fun <T> post(request: NetworkRequest, tokenType: TokenType? = TokenType.None): NetworkResponse<out T> {
        return execute(request, RequestType.POST, tokenType)
    }

    suspend fun <T> update(request: NetworkRequest, tokenType: TokenType? = TokenType.None): NetworkResponse<out T> {
        return execute(request, RequestType.UPDATE, tokenType)
    }

    suspend fun <T> patch(request: NetworkRequest, tokenType: TokenType? = TokenType.None): NetworkResponse<out T> {
        return execute(request, RequestType.PATCH, tokenType)
    }

    suspend fun <T> delete(request: NetworkRequest, tokenType: TokenType? = TokenType.None): NetworkResponse<out T> {
        return execute(request, RequestType.DELETE, tokenType)
    }

    private suspend fun <T> execute(
        request: NetworkRequest,
        requestType: RequestType,
        tokenType: TokenType?
    ): NetworkResponse<out T> {
        PIMSLogger.d("request: $request, requestType: $requestType, tokenType: $tokenType")

        // A null tokenType yields a null name, which the list never contains, so it is rejected
        // with error 2102 before any network call.
        if (!authorizedToken.contains(tokenType?.name)) {
            return PIMSErrorFactory.create(
                2102,
                ErrorMessage.invalidParams("tokenType")
            ).let {
                PIMSLogger.w("tokenType: $tokenType is not authorized. $it")
                NetworkResponse.Failure(it)
            }
        }

        // CVSToken is sent as a TOKEN_TYPE header; a request without headers gets a map holding
        // just that header.
        when (tokenType) {
            is TokenType.CVSToken -> {
                with(request) {
                    headers = headers.orEmpty().addValues(listOf("TOKEN_TYPE" to tokenType.toString()))
                }
            }
            else -> {}
        }

        when(tokenType) {
            is TokenType.External -> {
                // Reassigns the request's own headers, so the caller's request object still
                // carries the Authorization header, holding the token's value, after this call.
                with(request) {
                    headers = headers.orEmpty().addValues(listOf("Authorization" to tokenType.value))
                }
            }
            else -> {}
        }

        // The call is typed as Any and the body is cast to T unchecked, so a wrong T fails only
        // where the caller uses the body, not here.
        return network.execute<Any>(request, requestType).let {
            when(it) {
                is ServerResult.Success<*> -> {
                    @Suppress("UNCHECKED_CAST")
                    NetworkResponse.Success(it.body as T)
                }
                is ServerResult.Failed<*> -> {
                    // Server failures become a PIMS error, giving callers the same Failure shape
                    // as the token rejection above.
                    NetworkResponse.Failure(it.toPIMSError())
                }
            }
        }
    }
}
