/*
 * Stops requests early when the device reports no network: intercept either forwards a rebuilt
 * copy of the request or throws NoConnectivityException, an IOException, before anything is sent.
 */
package com.obreno.mmx.foundation.networkManager.interceptor

import android.content.Context

import com.obreno.mmx.foundation.extensions.getConnectivityStatus
import com.obreno.mmx.foundation.networkManager.ConnectivityStatus
import com.obreno.mmx.foundation.networkManager.exception.NoConnectivityException

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class ConnectivityInterceptor(private val context: Context) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        return when (context.getConnectivityStatus()) {
            // An Unknown status counts as connected, so the request is still attempted.
            ConnectivityStatus.Connected, ConnectivityStatus.Unknown -> {
                val newRequest: Request = chain.request().newBuilder().build()
                chain.proceed(newRequest)
            }
            ConnectivityStatus.NotConnected -> {
                throw NoConnectivityException()
            }
        }
    }
}
