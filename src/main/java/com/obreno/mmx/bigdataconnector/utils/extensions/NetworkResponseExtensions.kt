/*
 * Turns a failed NetworkResponse into a BDCError. Server errors keep their code and a string body;
 * network errors are sorted by exception type; all other failures become Unknown holding the
 * throwable as JSON.
 */
package com.obreno.mmx.bigdataconnector.utils.extensions

import com.obreno.mmx.bigdataconnector.models.BDCError
import com.obreno.mmx.bigdataconnector.network.exception.NoConnectivityException
import com.obreno.pims.authentUI.network.network.NetworkResponse

import java.net.SocketTimeoutException

import javax.net.ssl.SSLPeerUnverifiedException

/**
 * Transform a failed [NetworkResponse] into a [BDCError].
 */
internal fun NetworkResponse.Failed<*>.toBDCError() = when (this) {
    is NetworkResponse.Failed.ServerError<*> -> {

        // A String body is kept as-is, any other non-null body is serialized to JSON, and a null
        // body yields an empty string.
        val strBody: String = when (body) {
            is String -> "${body}"
            else -> body?.toJson() ?: body?.toString() ?: ""
        }

        BDCError.ServerError(code, strBody)
    }
    is NetworkResponse.Failed.NetworkError -> when (error) {
        is SocketTimeoutException -> BDCError.TimeOut
        is SSLPeerUnverifiedException -> BDCError.CertificatePinningFailed
        is NoConnectivityException -> BDCError.NetworkProblem
        else -> BDCError.Unknown(error.toJson())
    }
    is NetworkResponse.Failed.UnknownError -> BDCError.Unknown(error.toJson())
}
