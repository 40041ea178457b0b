/*
 * Fetches weather data for a coordinate through Retrofit. It runs on an OkHttp client that logs
 * full bodies and keeps responses in a 4 MiB on-disk cache. A network interceptor rewrites each
 * response's Cache-Control to a one-hour max-age. As a result, OkHttp's cache serves repeat calls
 * within that hour without going to the network, whatever the server asked for. The Retrofit API
 * is built lazily on the first getWeatherInfo call.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.repository.network

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.lantera.amimobilemodule.basics_common.commons.manager.UrlsManager
import com.lantera.amimobilemodule.tool_widgetcomponents.model.weather.WeatherResponse
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.internal.cache.CacheStrategy
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import timber.log.Timber

class WeatherNetworkProvider {
    /**
     * 4 * 1024 * 1024 = 4,194,304 bytes. Declarations and the init block run in textual order, so
     * this must stay above init, where the client takes it.
     */
    private val cache = Cache(File("/tmp/tmpcache.2"), (4 * 1024 * 1024).toLong())
    private val client: OkHttpClient
    private val cacheControl = CacheControl.Builder()
        .maxAge(60, TimeUnit.MINUTES)
        .build()

    init {
        client = OkHttpClient().newBuilder()
            .addInterceptor(HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BODY
            })
            .addNetworkInterceptor(interceptor())
            .cache(cache)
            .build()
    }
    /**
     * Built on first use from the client set up in init. The base URL is fixed, and each call
     * passes the endpoint from UrlsManager as url.
     */
    private val weatherApi by lazy {
        Retrofit.Builder()
            .baseUrl("https://notrequired")
            .client(client)
            .addConverterFactory(
                MoshiConverterFactory.create(
                    Moshi.Builder()
                        .add(KotlinJsonAdapterFactory()).build()
                )
            )
            .build().create(IWeatherAPI::class.java)
    }
    /**
     * Suspends until the response arrives. The Response wrapper is returned as is, so callers
     * check the status and body themselves.
     */
    suspend fun getWeatherInfo(latitude: Double, longitude: Double, units: String = "metric"): Response<WeatherResponse> =
        weatherApi.getWeatherInfo(url = UrlsManager.getUrlString("weather"),
            latitude = latitude,
            longitude = longitude,
            apikey = "YOUR_WEATHER_API_KEY",
            units = units)

    // Logs the server's cache policy and replaces it with the local one
    private fun interceptor() = Interceptor { chain ->
        val originalRequest = chain.request()
        // As a network interceptor, this sees the server's response before OkHttp's cache decides
        // whether to store it.
        val originalResponse = chain.proceed(originalRequest)
        val cacheControl = originalResponse.header(
            "Cache-Control", null
        )
        // Both branches only log, under different labels, so nothing here changes how the response
        // is handled.
        if (cacheControl == null ||
            cacheControl.contains("no-store") ||
            cacheControl.contains("no-cache") ||
            cacheControl.contains("must-revalidate") ||
            cacheControl.contains("max-stale=0")
        ) {
            Timber.d("ORIGINAL CACHE-CONTROL: $cacheControl")
        } else {
            Timber.d("ORIGINAL : CACHE-CONTROL: $cacheControl")
        }
        // isCacheable is judged on the original request and response headers, before the overwrite
        // below.
        Timber.d(
            "OVERWRITE CACHE-CONTROL: ${originalRequest.cacheControl} | CACHEABLE? ${
            CacheStrategy.isCacheable(
                originalResponse,
                originalRequest
            )
            }"
        )
        originalResponse.newBuilder()
            .removeHeader("Pragma")
            .header(
                "Cache-Control", this@WeatherNetworkProvider.cacheControl.toString()
            ).build()
    }
}
