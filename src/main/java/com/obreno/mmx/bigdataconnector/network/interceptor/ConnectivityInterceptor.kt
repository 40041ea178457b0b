/*
 * OkHttp interceptor that checks device connectivity before each request and throws
 * NoConnectivityException when offline, instead of letting the call start; otherwise it passes the
 * request on down the chain.
 */
package com.obreno.mmx.bigdataconnector.network.interceptor

import android.content.Context
import com.obreno.mmx.bigdataconnector.network.exception.NoConnectivityException
import com.obreno.mmx.bigdataconnector.utils.extensions.isConnected
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class ConnectivityInterceptor(private val context: Context) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        if (!context.isConnected()) {
            throw NoConnectivityException()
        }

        // The builder is built without changes, so the request sent on matches the incoming one.
        val builder: Request.Builder = chain.request().newBuilder()
        return chain.proceed(builder.build())
    }
}
