package com.base.framework.network

import android.content.Context
import com.peldeto.mym.R
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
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

/**
 * Headers of every back-office v2 call: the calling agent and the app version, as the v1 client
 * and the token authenticator send them.
 */
class HeaderInterceptorApiV2(private val boParameters: BoNetworkParameters) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(
            chain.request().newBuilder()
                .header("Source-Agent", "App-Android")
                .header("Version", boParameters.appVersion)
                .build()
        )
}

/**
 * Back-office v1 calls carry the app version as the "v" query parameter too, as BOUserService's
 * client sends it.
 */
class HeaderInterceptorApiV1(private val boParameters: BoNetworkParameters) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url.newBuilder().addQueryParameter("v", boParameters.appVersion).build()
        return chain.proceed(
            request.newBuilder()
                .url(url)
                .header("Source-Agent", "App-Android")
                .header("Version", boParameters.appVersion)
                .build()
        )
    }
}
