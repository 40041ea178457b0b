/*
 * Builds the Retrofit API used to refresh tokens through CVS, and Koin keeps one instance of it as
 * a single. It starts from the shared OkHttp builder, which gets the culture service, API call log
 * repository and TLS socket factory and trust manager. It then adds the V2 header interceptor, the
 * CVS TokenAuthenticator and a logging interceptor, and applies timeouts from BoNetworkParameters.
 * Finally it points Retrofit at hostV2 with a Gson converter.
 */
package com.base.authentication.framework.di

import android.content.Context
import com.base.authentication.framework.network.RefreshTokenWithCVSRestToken
import com.base.authentication.framework.network.TokenAuthenticator
import com.base.domain.repository.ApiLogCallRepository
import com.base.framework.network.BoNetworkParameters
import com.base.framework.network.HeaderInterceptorApiV2
import com.base.framework.network.getGson
import com.base.framework.network.initOkHttpClientBuilder
import com.base.framework.network.loggingInterceptor
import com.base.framework.network.setupTimeout
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal object RefreshTokenWithCvsRestTokenFactory :
    (Scope, ParametersHolder) -> RefreshTokenWithCVSRestToken {
    override fun invoke(scope: Scope, holder: ParametersHolder): RefreshTokenWithCVSRestToken {
        // The application context, which the logging interceptor needs, comes from Koin's Android
        // extension.
        val context: Context = scope.androidApplication()
        // The CVS authenticator is itself built from a factory, so this single holds its own
        // instance for the client's lifetime.
        val tokenAuthenticator = scope.get<TokenAuthenticator>(named(KOIN_TOKEN_AUTHENTICATOR_FOR_CVS_TOKEN))
        val boNetworkParameters = scope.get<BoNetworkParameters>()
        val clientBuilder = initOkHttpClientBuilder(
            cultureService = scope.get<CultureConfigurationService>(),
            apiCallLogCallRepository = scope.get<ApiLogCallRepository>(),
            sslSocketFactory = scope.get<SSLSocketFactory>(),
            x509TrustManager = scope.get<X509TrustManager>()
        )

        // OkHttp runs application interceptors in the order they are added. The V2 headers are
        // therefore set before the token authenticator sees the request, and the logging
        // interceptor, added last, sees both.
        val okHttpClient = clientBuilder
            .addInterceptor(HeaderInterceptorApiV2(boNetworkParameters))
            .addInterceptor(tokenAuthenticator)
            .authenticator(tokenAuthenticator)
            .addInterceptor(loggingInterceptor(context)).setupTimeout(boNetworkParameters).build()

        // Retrofit rejects a base URL whose path does not end in "/", so hostV2 must end with a
        // slash or this call throws.
        return Retrofit.Builder()
            .baseUrl(boNetworkParameters.hostV2)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(getGson())).build()
            .create(RefreshTokenWithCVSRestToken::class.java)
    }
}
