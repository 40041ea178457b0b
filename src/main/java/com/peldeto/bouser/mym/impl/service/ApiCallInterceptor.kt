/*
 * Times each HTTP exchange through an OkHttp chain and, when a callback is given, hands it an
 * ApiCall record with start time, URL, method, status, duration, site code and body text. The
 * response body is fully buffered and read from a copy, so the same response can still be consumed
 * downstream.
 */
package com.peldeto.bouser.mym.impl.service

import com.peldeto.bouser.mym.bo.ApiCall
import com.peldeto.bouser.mym.callback.ApiCallLogCallBack
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Intercepteur API utilisé pour récupérer les informations relatives aux appel ws.
 */
class ApiCallInterceptor(private val siteCode : String?, private val apiCallLogCallBack: ApiCallLogCallBack? = null) : Interceptor {

    companion object {
        const val SITE_CODE = "siteCode"
        const val UTF_8 = "UTF-8"
        const val SEPARATOR = " : "
    }

    override fun intercept(chain: Interceptor.Chain): Response {

        val utf8: Charset = Charset.forName(UTF_8)

        val request = chain.request()

        val startNanos = System.nanoTime()
        // Formats with the default locale and time zone, to minute precision.
        val sdf = SimpleDateFormat(API_INTERCEPTOR_DATE_FORMAT)
        // récupération de la date synchrone de l'appel ws
        val date = sdf.format(Date())

        val response: Response

        try {

            response = chain.proceed(request)
        } catch (e: Exception) {
            throw e
        }

        val url = request.url.toString()
        val method = request.method
        val code = response.code.toString()
        // Concatenation turns a null site code into text, e.g. "siteCode : null", while "FR" gives
        // "siteCode : FR".
        val siteCode = SITE_CODE + SEPARATOR + this.siteCode

        val responseBody = response.body
        var responseBodyString : String? = null

        // Pulls the whole body into memory, so the elapsed time below includes download time.
        val buffer = responseBody?.source()?.apply { request(Long.MAX_VALUE) }?.buffer

        // on clone le buffer pour ne pas consommer le corps de la réponse
        responseBodyString = buffer?.clone()?.readString(utf8)

        // A missing body yields the text "null" rather than null.
        val jsonBody = responseBodyString.toString()

        val elapsed = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos)

        apiCallLogCallBack?.saveApiLogCall(ApiCall(date, url, method, code, elapsed, siteCode, jsonBody))

        return response
    }
}
