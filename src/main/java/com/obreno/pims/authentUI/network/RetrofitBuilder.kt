/*
 * Each call to create builds a new OkHttpClient and Retrofit, and nothing is cached between calls.
 * Interceptors run in the order they were added, so a request is logged before the connectivity
 * check can stop it.
 */
package com.obreno.pims.authentUI.network

import android.content.Context
import com.google.gson.Gson
import com.obreno.pims.authentUI.network.exception.NoConnectivityException
import com.obreno.pims.authentUI.network.network.NetworkResponseAdapterFactory
import com.obreno.pims.authentUI.utils.extensions.debug
import com.obreno.pims.authentUI.utils.extensions.hideSensitive
import com.obreno.pims.authentUI.utils.extensions.isConnected
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit client of one base URL: Gson bodies, NetworkResponse results, logged
 * traffic with URL query values masked, and an immediate NoConnectivityException when offline.
 */
internal object RetrofitBuilder {

    /**
     * Fifteen seconds, in milliseconds, used for the read, connect and write timeouts alike.
     */
    private const val DEFAULT_TIMEOUT = 15000L

    fun create(context: Context, url: HttpUrl): Retrofit {
        // BODY level logs headers and whole bodies, so every line passes through hideSensitive
        // before it reaches debug.
        val logging = HttpLoggingInterceptor { message -> debug("HTTP", message.hideSensitive()) }
        logging.level = HttpLoggingInterceptor.Level.BODY
        // The interceptor keeps the application context for as long as the client lives. The given
        // context is only a fallback when applicationContext is null.
        val appContext = context.applicationContext ?: context
        val client = OkHttpClient.Builder()
            .readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
            .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
            .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
            .addInterceptor(logging)
            .addInterceptor(Interceptor { chain ->
                if (!appContext.isConnected()) throw NoConnectivityException()
                chain.proceed(chain.request())
            })
            .build()
        return Retrofit.Builder()
            .baseUrl(url)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .addCallAdapterFactory(NetworkResponseAdapterFactory())
            .build()
    }
}
