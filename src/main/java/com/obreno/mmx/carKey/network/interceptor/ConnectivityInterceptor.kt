/*
 * Fails a request before it reaches the network when the device reports no connectivity, by
 * throwing NoConnectivityException; otherwise it passes a rebuilt copy of the request down the
 * chain.
 */
package com.obreno.mmx.carKey.network.interceptor

import android.content.Context
import com.obreno.mmx.carKey.network.exception.NoConnectivityException
import com.obreno.mmx.carKey.utils.extensions.isConnected
import okhttp3.Interceptor
import okhttp3.Response

class ConnectivityInterceptor(private val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        if (!context.isConnected()) {
            throw NoConnectivityException()
        }
        val request = chain.request()
        return chain.proceed(request.newBuilder().build())
    }

}
