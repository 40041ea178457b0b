/*
 * Converts exceptions thrown during a server call into ServerResult.Failed values.
 * extractNetworkResponse sorts a Throwable by its type. HTTP client and server error responses go
 * through extractResponse, which reads their status, text body and headers into ServerError.
 * Connectivity, address-resolution and timeout exceptions become NetworkError, and anything else
 * becomes UnknownError.
 */
package com.obreno.mmx.foundation.networkManager.api

import com.obreno.mmx.foundation.networkManager.exception.NoConnectivityException
import io.ktor.client.features.ClientRequestException
import io.ktor.client.features.HttpRequestTimeoutException
import io.ktor.client.features.ResponseException
import io.ktor.client.features.ServerResponseException
import io.ktor.client.statement.readText
import io.ktor.network.sockets.ConnectTimeoutException
import io.ktor.network.sockets.SocketTimeoutException
import io.ktor.util.toMap
import java.nio.channels.UnresolvedAddressException

suspend fun Throwable.extractNetworkResponse(): ServerResult.Failed<*> {
    return when (this) {
        is ClientRequestException -> extractResponse()
        is ServerResponseException -> extractResponse()
        is UnresolvedAddressException -> ServerResult.Failed.NetworkError(this)
        is NoConnectivityException -> ServerResult.Failed.NetworkError(this)
        is HttpRequestTimeoutException -> ServerResult.Failed.NetworkError(this)
        is ConnectTimeoutException -> ServerResult.Failed.NetworkError(this)
        is SocketTimeoutException -> ServerResult.Failed.NetworkError(this)
        else -> ServerResult.Failed.UnknownError(this)
    }
}

suspend fun ResponseException.extractResponse(): ServerResult.Failed<*> {
    val errorResponse = response
    val errorCode = errorResponse.status.value
    // Reading the body suspends, which is why both functions are suspend. The ServerError body is
    // therefore the raw response text.
    val errorBody = errorResponse.readText()
    val errorHeader = errorResponse.headers
    return ServerResult.Failed.ServerError(errorBody, errorCode, errorHeader.toMap())
}
