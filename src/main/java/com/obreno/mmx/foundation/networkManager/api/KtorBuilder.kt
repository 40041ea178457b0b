/*
 * Builds the Ktor HttpClient on an OkHttp engine whose interceptors run in the order they are
 * added: ConnectivityInterceptor, then CVSInterceptor with the session manager, then body-level
 * logging. A 15-second limit applies separately to the whole request, the connect and socket
 * inactivity.
 */
package com.obreno.mmx.foundation.networkManager.api

import android.content.Context
import com.obreno.mmx.foundation.monitoring.logger.PIMSLogger
import com.obreno.mmx.foundation.networkManager.interceptor.CVSInterceptor
import com.obreno.mmx.foundation.networkManager.interceptor.ConnectivityInterceptor
import com.obreno.mmx.foundation.userSession.IUserSessionManager
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.features.HttpResponseValidator
import io.ktor.client.features.HttpTimeout

class KtorBuilder {
    companion object {
        private const val DEFAULT_TIMEOUT = 15_000L

        fun create(context: Context, sessionManager: IUserSessionManager): HttpClient {
            val engine = OkHttp.create {
                addInterceptor(ConnectivityInterceptor(context))
                addInterceptor(CVSInterceptor(sessionManager))
                // Added last, so the logged request reflects any changes made by the two earlier
                // interceptors.
                addInterceptor(LoggerInterceptor.interceptor)
            }
            return HttpClient(engine) {
                install(HttpTimeout) {
                    requestTimeoutMillis = DEFAULT_TIMEOUT
                    connectTimeoutMillis = DEFAULT_TIMEOUT
                    socketTimeoutMillis = DEFAULT_TIMEOUT
                }
                // Response exceptions are logged as warnings and still reach the caller.
                HttpResponseValidator {
                    handleResponseException { e -> PIMSLogger.w(e) }
                }
            }
        }
    }
}
