/*
 * Maps each kind of failed server result to an error with a numeric code. A server error becomes
 * code 2204 and carries the HTTP status and body text. A network error is matched on its exception
 * type. No data becomes 2203, and an unknown error becomes 2000 with the serialized error as its
 * message. The input is logged at verbose level and the result at debug level.
 */
package com.obreno.mmx.foundation.extensions

import com.obreno.mmx.foundation.monitoring.ErrorMessage
import com.obreno.mmx.foundation.monitoring.PIMSError
import com.obreno.mmx.foundation.monitoring.PIMSErrorFactory
import com.obreno.mmx.foundation.monitoring.SubError
import com.obreno.mmx.foundation.monitoring.logger.PIMSLogger
import com.obreno.mmx.foundation.networkManager.api.ServerResult
import com.obreno.mmx.foundation.networkManager.exception.NoConnectivityException

import io.ktor.client.features.HttpRequestTimeoutException
import io.ktor.network.sockets.ConnectTimeoutException

import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.channels.UnresolvedAddressException

import javax.net.ssl.SSLPeerUnverifiedException

/**
 * Transform a server result to a [PIMSError]
 */
@JvmSynthetic
internal fun ServerResult.Failed<*>.toPIMSError(): PIMSError {
    PIMSLogger.v("serverResult: $this")
    val result: PIMSError = when (this) {
        is ServerResult.Failed.ServerError<*> -> {
            // A String body is used as is. Any other body is serialized with toJson, falling back
            // to toString when toJson yields null, and to an empty string when there is no body.
            val body: String = when (val bodyToString = this.body) {
                is String -> bodyToString.toString()
                else -> this.body?.toJson() ?: this.body?.toString() ?: ""
            }
            PIMSErrorFactory.create(
                    code = 2204,
                    message = "Server Error",
                    subError = SubError(
                            status = this.code,
                            body = body
                    )
            )
        }

        is ServerResult.Failed.NetworkError -> {
            // This return leaves the function directly, so network errors skip the result log at
            // the end. All three timeout types give 2201. Unknown host, unresolved address and no
            // connectivity all give 2202. A failed certificate check gives 2208.
            return when (val networkError = this.error) {
                is SocketTimeoutException,
                is HttpRequestTimeoutException,
                is ConnectTimeoutException -> PIMSErrorFactory.create(
                        code = 2201,
                        message = "Timeout"
                )
                is UnknownHostException -> PIMSErrorFactory.create(
                        code = 2202,
                        message = "Network problem : No internet"
                )
                is SSLPeerUnverifiedException -> PIMSErrorFactory.create(
                        code = 2208,
                        message = "Certificate pinning failed"
                )
                is UnresolvedAddressException -> PIMSErrorFactory.create(
                        code = 2202,
                        message = "Network problem : No internet"
                )
                is NoConnectivityException -> PIMSErrorFactory.create(
                        code = 2202,
                        message = "Network problem : No internet"
                )

                // Unknown network errors, default to the unknown error code
                else -> {
                    // Any other network exception is serialized to JSON and used as the message
                    // under the generic code 2000.
                    val message = networkError.toJson()
                    PIMSErrorFactory.create(code = 2000, message = message)
                }
            }
        }

        is ServerResult.Failed.NoData -> PIMSErrorFactory.create(
                code = 2203,
                message = ErrorMessage.invalidReturn("No data")
        )

        is ServerResult.Failed.UnknownError -> {
            PIMSErrorFactory.create(code = 2000, message = this.error.toJson())
        }
    }
    // Only the server error, no data and unknown error branches reach this log.
    PIMSLogger.d("<-- result: $result")
    return result
}
