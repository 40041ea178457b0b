/*
 * Converts a failed network response into an HUTError, so callers deal with a single error type.
 */
package com.obreno.mmx.hutokenmanager.utils.extensions

import com.obreno.mmx.hutokenmanager.manager.models.HUTError
import com.obreno.mmx.hutokenmanager.network.exception.NoConnectivityException
import com.obreno.pims.authentUI.network.network.NetworkResponse
import java.net.SocketTimeoutException
import javax.net.ssl.SSLPeerUnverifiedException

/**
 * The when has no else branch, so it must cover every subtype of Failed. Timeouts, unverified SSL
 * peers and missing connectivity get their own errors, and any other exception is serialised into
 * Unknown. A server body is used as is if it is a String, otherwise it is serialised, and a null
 * body becomes "".
 */
internal fun NetworkResponse.Failed<*>.toHUTError(): HUTError = when (this) {
    is NetworkResponse.Failed.NetworkError -> when (this.error) {
        is SocketTimeoutException -> HUTError.Timeout
        is SSLPeerUnverifiedException -> HUTError.CertificatePinningFailed
        is NoConnectivityException -> HUTError.NetworkFailed
        else -> HUTError.Unknown(this.error.toJson())
    }
    is NetworkResponse.Failed.ServerError<*> ->
        HUTError.ServerError(this.code, this.body.let { it as? String ?: it?.toJson() ?: it?.toString() ?: "" })
    is NetworkResponse.Failed.UnknownError -> HUTError.Unknown(this.error.toJson())
}
