package com.base.framework.network

import android.content.Context
import com.peldeto.mym.R
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Define timeout in order to cut connection when server doesnt respond with the defined delay (expressed in second).
 */
fun OkHttpClient.Builder.setupTimeout(boParameters: BoNetworkParameters): OkHttpClient.Builder {
    // The connect timeout is fixed, and only the read timeout, in seconds, comes from the BO
    // parameters.
    connectTimeout(15, TimeUnit.SECONDS)
    readTimeout(boParameters.readTimeout.toLong(), TimeUnit.SECONDS)
    return this
}

fun loggingInterceptor(context: Context): Interceptor {
    val htpLoggingInterceptor = HttpLoggingInterceptor()
    htpLoggingInterceptor.apply {
        // BODY logs full payloads, so the resource flag gates it.
        level = if (context.resources.getBoolean(R.bool.log_enabled)) {
            HttpLoggingInterceptor.Level.BODY
        } else {
            HttpLoggingInterceptor.Level.NONE
        }
    }
    return htpLoggingInterceptor
}
