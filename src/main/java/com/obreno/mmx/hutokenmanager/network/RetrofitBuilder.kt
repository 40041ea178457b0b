/*
 * Builds a Retrofit instance for a given base URL. It sits on an OkHttp client with 15-second
 * timeouts, body-level logging and a connectivity check before each request. Responses are parsed
 * by Gson, and call adapters come from NetworkResponseAdapterFactory.
 */
package com.obreno.mmx.hutokenmanager.network

import android.content.Context
import com.google.gson.Gson
import com.obreno.mmx.hutokenmanager.network.interceptor.ConnectivityInterceptor
import com.obreno.pims.authentUI.network.network.NetworkResponseAdapterFactory
import com.obreno.mmx.hutokenmanager.utils.extensions.debug
import com.obreno.mmx.hutokenmanager.utils.extensions.hideSensitive
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitBuilder {

    companion object {
        fun create(context: Context, url: HttpUrl): Retrofit {
            // BODY logs headers and full bodies, so each message passes through hideSensitive
            // first, and a null result is logged as an empty string.
            val level = HttpLoggingInterceptor.Level.BODY
            // HTTP traffic is logged with sensitive values masked
            val interceptor = HttpLoggingInterceptor { message -> debug(Retrofit::class.java, "HUTokenManager", "HTTP", message.hideSensitive() ?: "") }
            interceptor.level = level

            val client = with(OkHttpClient().newBuilder()) {
                readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                writeTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                // Interceptors run in the order they are added, so logging sees each request
                // before ConnectivityInterceptor can throw.
                addInterceptor(interceptor)
                addInterceptor(ConnectivityInterceptor(context))
                build()
            }

            val gson = Gson()
            return with(Retrofit.Builder()) {
                baseUrl(url)
                client(client)
                addConverterFactory(GsonConverterFactory.create(gson))
                addCallAdapterFactory(NetworkResponseAdapterFactory())
                build()
            }
        }

        /**
         * 15000 ms is 15 seconds, applied separately to connect, read and write.
         */
        private const val DEFAULT_TIMEOUT = 15000L
    }

}
