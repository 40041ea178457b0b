/*
 * Turns the two kinds of failure the steps component meets, authentication manager errors and
 * failed network responses, into UVSError, so callers handle one error type. AMError kinds that
 * have a UVSError counterpart keep their data, and any other kind is wrapped whole. A network
 * failure is split by its status code and error body, or by its exception class.
 */
package com.obreno.mmx.uvs.utils.extensions

import com.google.gson.Gson
import com.obreno.mmx.authent.AMError
import com.obreno.mmx.carKey.network.exception.NoConnectivityException
import com.obreno.mmx.carKey.network.network.NetworkResponse
import com.obreno.mmx.uvs.model.UVSError
import java.net.SocketTimeoutException
import javax.net.ssl.SSLPeerUnverifiedException

/**
 * AuthentManager errors the steps share keep their meaning; any other is wrapped in ComponentError.
 */
internal fun AMError.toUVSError(): UVSError = when (this) {
    is AMError.UnknownError -> UVSError.UnknownError(customMessage)
    is AMError.MissingParams -> UVSError.MissingParams(name)
    // These kinds are objects rather than classes, so they are matched by equality instead of with
    // is.
    AMError.Timeout -> UVSError.Timeout
    AMError.NetworkProblem -> UVSError.NetworkError
    is AMError.ServerError -> UVSError.ServerError(status, body)
    AMError.NeedBasicAuth -> UVSError.NeedBasicAuthentication
    AMError.CertificatePinningFailed -> UVSError.CertificatePinningFailed
    else -> UVSError.ComponentError(this)
}

/**
 * Maps each failure kind of a request to a UVSError.
 */
internal fun NetworkResponse.Failed<*>.toUVSError(): UVSError = when (this) {
    is NetworkResponse.Failed.ServerError -> UVSError.ServerError(
        code,
        when (val body = body) {
            // A missing error body becomes an empty string. A String body is kept as it is, and
            // any other parsed body is written back to JSON text with Gson.
            null -> ""
            is String -> body
            else -> Gson().toJson(body)
        }
    )
    is NetworkResponse.Failed.NetworkError -> when (error) {
        is SocketTimeoutException -> UVSError.Timeout
        is SSLPeerUnverifiedException -> UVSError.CertificatePinningFailed
        is NoConnectivityException -> UVSError.NetworkError
        else -> UVSError.UnknownError(error.toString())
    }
    is NetworkResponse.Failed.UnknownError -> UVSError.UnknownError(error.toString())
}
