package com.obreno.mmx.carKey.network.exception

import java.io.IOException

/**
 * Thrown by ConnectivityInterceptor when the device has no connection; an IOException, so OkHttp
 * reports it as a network failure.
 */
class NoConnectivityException : IOException() {
    override val message: String
        get() = "No connectivity exception"
}
