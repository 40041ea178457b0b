/*
 * Builds the Retrofit services for the two back-office API versions from one OkHttp builder
 * recipe. Each call of initOkHttpClientBuilder yields a new builder with optional custom TLS,
 * HTTP/1.1 only and the API call logger. On top of that, v1 adds its version query and header
 * interceptor, while v2 adds its header interceptor and the TokenAuthenticator, both as
 * interceptor and as the authenticator OkHttp consults on 401 replies. Both then add body logging
 * and timeouts. OkHttp runs application interceptors in the order they were added, so the call
 * logger wraps all the others and the logging interceptor sees the headers added before it. Both
 * services decode JSON with getGson, which reads dates as epoch seconds.
 */
package com.base.framework.network

import android.content.Context
import com.base.authentication.framework.network.TokenAuthenticator
import com.base.domain.repository.ApiLogCallRepository
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.peldeto.bouser.mym.bo.ApiCall
import com.peldeto.bouser.mym.callback.ApiCallLogCallBack
import com.peldeto.bouser.mym.impl.service.ApiCallInterceptor
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService
import java.util.Date
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient
import okhttp3.Protocol
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Create a retrofit service of type T for the BO API v2.
 *
 * @return - return a retrofit service for BO's T entity
 */
internal inline fun <reified T> initRetrofitClientV2(
    context: Context,
    boParameters: BoNetworkParameters,
    tokenAuthenticator: TokenAuthenticator,
    cultureService: CultureConfigurationService,
    apiCallLogCallRepository: ApiLogCallRepository,
    sslSocketFactory: SSLSocketFactory?,
    x509TrustManager: X509TrustManager?
): T =
    Retrofit.Builder()
        .baseUrl(boParameters.hostV2)
        .client(
            initOkHttpClientBuilder(
                cultureService,
                apiCallLogCallRepository,
                sslSocketFactory,
                x509TrustManager
            )
                .addInterceptor(HeaderInterceptorApiV2(boParameters))
                .addInterceptor(tokenAuthenticator)
                .authenticator(tokenAuthenticator)
                .addInterceptor(loggingInterceptor(context))
                .setupTimeout(boParameters)
                .build()
        )
        .addConverterFactory(GsonConverterFactory.create(getGson())).build().create(T::class.java)

/**
 * Create the retrofit service for the BO API v1.
 *
 * @return - return the BaseRestAPI retrofit service
 */
fun initRetrofitClient(
    context: Context,
    boParameters: BoNetworkParameters,
    cultureService: CultureConfigurationService,
    apiCallLogCallRepository: ApiLogCallRepository,
    sslSocketFactory: SSLSocketFactory?,
    x509TrustManager: X509TrustManager?
): BaseRestAPI =
    Retrofit.Builder()
        .baseUrl(boParameters.host)
        .client(
            initOkHttpClientBuilder(
                cultureService,
                apiCallLogCallRepository,
                sslSocketFactory,
                x509TrustManager
            )
                .addInterceptor(HeaderInterceptorApiV1(boParameters))
                .addInterceptor(loggingInterceptor(context))
                .setupTimeout(boParameters)
                .build()
        )
        .addConverterFactory(GsonConverterFactory.create(getGson())).build()
        .create(BaseRestAPI::class.java)

/**
 * Base OkHttp builder: optional custom SSL, HTTP/1.1 only, and API call logging.
 */
fun initOkHttpClientBuilder(
    cultureService: CultureConfigurationService,
    apiCallLogCallRepository: ApiLogCallRepository,
    sslSocketFactory: SSLSocketFactory?,
    x509TrustManager: X509TrustManager?
): OkHttpClient.Builder {
    // A fresh client's builder is made on each call, so the v1 and v2 clients never share
    // interceptors or settings.
    val builde: OkHttpClient.Builder = OkHttpClient().newBuilder()
    // Custom TLS is applied only when both the socket factory and the trust manager are given; if
    // either is null, the platform default is kept.
    if (sslSocketFactory != null && x509TrustManager != null) {
        builde.sslSocketFactory(sslSocketFactory, x509TrustManager)
    }
    with(builde) {
        // Negotiation is restricted to HTTP/1.1, so HTTP/2 is not used even when the server offers
        // it.
        protocols(listOf(Protocol.HTTP_1_1))
        // The site code is read once, when the builder is made, and each logged ApiCall is handed
        // to the repository through this callback.
        addInterceptor(ApiCallInterceptor(cultureService.siteCode, object :
            ApiCallLogCallBack {
            override fun saveApiLogCall(apiCall: ApiCall) {
                apiCallLogCallRepository.saveApiLogCall(apiCall)
            }
        }))
        // Returns the builder from initOkHttpClientBuilder itself, leaving further interceptors
        // and build() to the caller.
        return this
    }

}

/**
 * Gson is used as Json paser/marshaller.
 * Dates are read as epoch seconds.
 *
 * @return a configured GSON instance
 */
fun getGson(): Gson =
    GsonBuilder()
        .registerTypeAdapter(
            Date::class.java,
            JsonDeserializer<Date> { json, _, _ -> Date(json.getAsLong() * 1000L) })
        .setLenient()
        .create()
