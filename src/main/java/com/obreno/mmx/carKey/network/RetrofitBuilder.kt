/*
 * Builds a Retrofit client for a base URL on an OkHttp client with fixed timeouts, body logging
 * masked through hideSensitive and a connectivity check, plus Gson parsing and
 * NetworkResponseAdapterFactory for call adaptation.
 */
package com.obreno.mmx.carKey.network

import android.content.Context
import com.obreno.mmx.carKey.network.interceptor.ConnectivityInterceptor
import com.obreno.mmx.carKey.network.network.NetworkResponseAdapterFactory
import com.obreno.mmx.carKey.utils.extensions.debug
import com.obreno.mmx.carKey.utils.extensions.hideSensitive
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitBuilder {
    companion object {

        /**
         * Applied separately to connect, read and write, so each phase may take up to 15 seconds.
         */
        private const val DEFAULT_TIMEOUT: Long = 15000 // Milliseconds

        fun create(context: Context, url: HttpUrl): Retrofit {

            val loggingInterceptor = HttpLoggingInterceptor { message -> logMessage(message) }
            // BODY logs full request and response bodies, which is why every line is masked in
            // logMessage.
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

            // Interceptors run in the order added, so logging wraps the connectivity check and a
            // request is logged even when that check throws.
            val builder = OkHttpClient().newBuilder()
                    .readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .addInterceptor(loggingInterceptor)
                    .addInterceptor(ConnectivityInterceptor(context))
            val interceptor = builder.build()
            val retrofit = Retrofit.Builder()
                    .baseUrl(url)
                    .client(interceptor)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(NetworkResponseAdapterFactory()).build()
            return retrofit
        }

        private fun logMessage(message: String) {
            val hideSensitive = message.hideSensitive() // Hide potential sensitive information
            // A null result logs an empty string, never the unmasked message.
            debug("HTTP", hideSensitive ?: "")
        }
    }
}
