/*
 * Builds a Retrofit instance for a base URL on an OkHttp client with 15-second read, connect and
 * write timeouts and three interceptors run in order: body logging with sensitive text masked, a
 * DEV-environment URL rewrite, and a connectivity check that fails before any network call when
 * offline. Responses are parsed with Gson, and calls are adapted by NetworkResponseAdapterFactory.
 */
package com.obreno.mmx.bigdataconnector.network

import android.content.Context
import com.google.gson.Gson
import com.obreno.mmx.bigdataconnector.enums.BDEnvironment
import com.obreno.mmx.bigdataconnector.network.interceptor.ConnectivityInterceptor
import com.obreno.pims.authentUI.network.network.NetworkResponseAdapterFactory
import com.obreno.mmx.bigdataconnector.utils.extensions.debug
import com.obreno.mmx.bigdataconnector.utils.extensions.hideSensitive
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitBuilder {
    companion object {

        /**
         * 15000 ms is applied to each of the three timeouts separately.
         */
        private const val DEFAULT_TIMEOUT = 15000L // Milliseconds

        fun create(
            context: Context,
            url: String,
            environment: BDEnvironment? = null
        ): Retrofit {
            // Log BigData HTTP request
            val interceptor = HttpLoggingInterceptor { message ->
                debug("HTTP", message.hideSensitive() ?: "")
            }
            interceptor.level = HttpLoggingInterceptor.Level.BODY

            val envInterceptor = Interceptor { chain ->
                var request = chain.request()

                if (environment == BDEnvironment.DEV) {
                    val query = request.url.encodedQuery
                    val requestPath = request.url.encodedPath + (if (query != null) "?$query" else "")
                    request = request.newBuilder().url(url + "/dev/public" + requestPath).build()
                }
                debug("envInterceptor", "url: ${request.url}")

                chain.proceed(request)
            }

            val client = OkHttpClient().newBuilder().apply {
                readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                writeTimeout(DEFAULT_TIMEOUT,TimeUnit.MILLISECONDS)
                // Logging is added before the rewrite, so the logged request line shows the URL
                // before any DEV prefix is applied.
                addInterceptor(interceptor)
                addInterceptor(envInterceptor)
                addInterceptor(ConnectivityInterceptor(context))
            }.build()

            return Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .addCallAdapterFactory(NetworkResponseAdapterFactory())
                .build()
        }
    }
}
