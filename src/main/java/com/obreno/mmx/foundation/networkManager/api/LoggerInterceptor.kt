package com.obreno.mmx.foundation.networkManager.api

import com.obreno.mmx.foundation.extensions.hideSensitive
import com.obreno.mmx.foundation.monitoring.logger.PIMSLogger
import okhttp3.logging.HttpLoggingInterceptor

/**
 * A single shared interceptor logs request and response lines, headers and bodies at debug level,
 * each message passed through hideSensitive first.
 */
object LoggerInterceptor {
    val interceptor = HttpLoggingInterceptor { message ->
        PIMSLogger.d(message.hideSensitive())
    }.also {
        it.level = HttpLoggingInterceptor.Level.BODY
    }
}
