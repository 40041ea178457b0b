/*
 * Converts a failed NetworkResponse into a CarKeyError. Server errors keep their code and a text
 * body, network errors are classified by exception type, and other failures are serialized into
 * UnknownError.
 */
package com.obreno.mmx.carKey.utils.extensions

import com.obreno.mmx.carKey.enums.CarKeyError
import com.obreno.mmx.carKey.network.exception.NoConnectivityException
import com.obreno.mmx.carKey.network.network.NetworkResponse

import java.net.SocketTimeoutException

import javax.net.ssl.SSLPeerUnverifiedException

internal fun NetworkResponse.Failed<*>.toCarKeyError(): CarKeyError = when (this) {
    is NetworkResponse.Failed.ServerError -> {
        CarKeyError.ServerError(
            this.code,
            when (this.body) {
                is String -> {
                    body.toString()
                }
                else -> {
                    // Non-string bodies are serialized with toJson, falling back to toString; a
                    // null body yields an empty string.
                    this.body?.let { it.toJson() } ?: this.body?.toString() ?: ""
                }
            }
        )
    }
    is NetworkResponse.Failed.NetworkError -> {
        // Timeouts, certificate pinning failures and missing connectivity each get a dedicated
        // error; any other I/O error is serialized into UnknownError.
        when (this.error) {
            is SocketTimeoutException -> {
                CarKeyError.Timeout
            }
            is SSLPeerUnverifiedException -> {
                CarKeyError.CertificatePinningFailed
            }
            is NoConnectivityException -> {
                CarKeyError.NetworkError
            }
            else -> {
                CarKeyError.UnknownError(this.error.toJson())
            }
        }
    }
    is NetworkResponse.Failed.UnknownError -> {
        CarKeyError.UnknownError(this.error.toJson())
    }
}
