/*
 * Converts a failed network call into an AuthentUIError according to the kind of failure. Server
 * errors keep their status code and body, transport errors map by exception type, and unknown
 * failures are serialized to JSON inside UnknownError.
 */
package com.obreno.pims.authentUI.utils.extensions

import com.obreno.pims.authentUI.common.errors.AuthentUIError
import com.obreno.pims.authentUI.network.exception.InvalidBodyException
import com.obreno.pims.authentUI.network.exception.NoConnectivityException
import com.obreno.pims.authentUI.network.network.NetworkResponse
import java.net.SocketTimeoutException
import javax.net.ssl.SSLPeerUnverifiedException

fun NetworkResponse.Failed<*>.toAuthentUIError(): AuthentUIError =
    when (this) {
        is NetworkResponse.Failed.ServerError -> AuthentUIError.ServerError(
            status = this.code,
            body = if (this.body is String) {
                this.body.toString()
            } else {
                this.body?.toJson() ?: this.body?.toString() ?: ""
            }
        )
        is NetworkResponse.Failed.NetworkError -> {
            // Only these four exception types get dedicated errors; any other exception is
            // serialized to JSON into UnknownError.
            when (this.error) {
                is InvalidBodyException -> AuthentUIError.InvalidReturn
                is SocketTimeoutException -> AuthentUIError.Timeout
                is SSLPeerUnverifiedException -> AuthentUIError.CertificatePinningFailed
                is NoConnectivityException -> AuthentUIError.NetworkError
                else -> AuthentUIError.UnknownError(this.error.toJson())
            }
        }
        is NetworkResponse.Failed.UnknownError -> {
            AuthentUIError.UnknownError(
                customMessage = this.error.toJson()
            )
        }
    }
