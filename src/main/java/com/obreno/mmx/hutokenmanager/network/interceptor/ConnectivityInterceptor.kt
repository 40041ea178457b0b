/*
 * OkHttp interceptor that fails a call with NoConnectivityException when the context reports no
 * connection, so the request never reaches the network.
 */
package com.obreno.mmx.hutokenmanager.network.interceptor

import android.content.Context
import com.obreno.mmx.hutokenmanager.network.exception.NoConnectivityException
import com.obreno.mmx.hutokenmanager.utils.extensions.isConnected
import okhttp3.Interceptor
import okhttp3.Response

class ConnectivityInterceptor(
        private val context: Context
): Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        if (!context.isConnected) {
            // As an IOException, this reaches callers through the call's normal failure path.
            throw NoConnectivityException()
        }

        // The request is passed on unchanged.
        val builder = chain.request().newBuilder()
        return chain.proceed(builder.build())
    }
}
