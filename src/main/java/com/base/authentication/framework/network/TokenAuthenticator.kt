/*
 * Attaches stored access tokens to outgoing OkHttp requests and, when a request comes back 401,
 * refreshes the tokens once and retries it. intercept adds content type, agent and version headers
 * plus the token header from GetTokenHeaderUseCase. authenticate runs RefreshTokensUseCase,
 * rebuilds the failed request with the new token header and logs the 401 response to
 * ApiLogCallRepository. Both methods take one shared lock, so they never overlap. A second 401 on
 * a retried request, or a refresh failing with 401 or 2301, posts UserTokenInvalidEvent and gives
 * up.
 */
package com.base.authentication.framework.network

import com.base.authentication.domain.entities.Tokens
import com.base.authentication.domain.usecases.GetTokenHeaderUseCase
import com.base.authentication.domain.usecases.GetTokensUseCase
import com.base.authentication.domain.usecases.RefreshTokensUseCase
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.ApiLogCallRepository
import com.base.framework.network.BoNetworkParameters
import com.peldeto.bouser.mym.bo.ApiCall
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService
import com.peldeto.logger.MyMLogger
import com.peldeto.mmx.userprofile.implementation.event.UserTokenInvalidEvent
import de.greenrobot.event.EventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Joined with SEPARATOR in saveAPILogs, giving an entry such as "siteCode : " followed by the
 * culture's site code.
 */
const val SITE_CODE = "siteCode"
const val SEPARATOR = " : "
const val UTF_8 = "UTF-8"
const val HEADER_CONTENTTYPE = "Content-Type"
const val HEADER_VAL_CONTENTTYPE = "application/json;charset=UTF-8"
const val HEADER_MYMACCESSTOKEN = "mym-access-token"
const val HEADER_CATACCESSTOKEN = "cat-token"
const val HEADER_CVSACCESSTOKEN = "cvs-token"


/**
 * logTokenType only appears inside log messages, to tell which token kind was refreshed.
 */
class TokenAuthenticator(
    private val refreshTokensUseCase: RefreshTokensUseCase,
    private val getTokensUseCase: GetTokensUseCase,
    private val getTokenHeadersUseCase: GetTokenHeaderUseCase,
    private val culture: CultureConfigurationService,
    private val apiLogCallRepository: ApiLogCallRepository,
    private val eventBus: EventBus,
    private val boParameters: BoNetworkParameters,
    private val logTokenType: String,
) : Authenticator, Interceptor {
    val scope = CoroutineScope(Dispatchers.Default)
    /**
     * Because chain.proceed runs while this lock is held, requests passing through intercept are
     * sent one at a time; being reentrant, the thread holding it can acquire it again without
     * blocking itself.
     */
    val lock = ReentrantLock()

    /**
     * Executed only when a request returns a 401 response
     */
    override fun authenticate(route: Route?, response: Response): Request? = lock.withLock {
        // Only one refresh runs at a time, and no intercepted request is sent while a refresh is
        // in progress. The lock is held around the blocking coroutine, on this thread.
        runBlocking {
            val failedURL = response.request.url.toString()
            //look if this request has already been "retried", the 'failed' response from priorResponse will have a code 401 too, so exit loop here
            response.priorResponse?.code?.let {
                if (it == 401) {
                    MyMLogger.i("refresh $logTokenType AccessToken -  TokenAuthenticator - Failed for $failedURL: New access token not valid, go to login page")
                    eventBus.post(UserTokenInvalidEvent())

                    return@runBlocking null
                }
            }
            when (val result = refreshTokensUseCase.invoke()) {
                is ResultEvent.Success -> {
                    val value = result.value
                    MyMLogger.i("refresh $logTokenType AccessToken - TokenAuthenticator - Succeeded for $failedURL")
                    // Logs the 401 response that triggered the refresh, not the retried one, and
                    // only when the refresh succeeds.
                    saveAPILogs(response)
                    // Returning a non-null request makes OkHttp resend it with the new token
                    // header replacing the old one.
                    return@runBlocking setTokenHeader(
                        response.request
                            .newBuilder()
                            .header(HEADER_CONTENTTYPE, HEADER_VAL_CONTENTTYPE), value
                    ).build()
                }
                is ResultEvent.Failure -> {
                    //when error : 401 or 2301, the token has expired
                    if (result.errorCode == 401 || result.errorCode == 2301) {
                        MyMLogger.i("refresh $logTokenType accessToken - TokenAuthenticator - Failed for $failedURL: token expired, go to login page")
                        eventBus.post(UserTokenInvalidEvent())

                        return@runBlocking null
                    }
                    MyMLogger.i("refresh $logTokenType accessToken - TokenAuthenticator - Failed for $failedURL: errorCode = ${result.errorCode}")
                }
            }

            // Null makes OkHttp hand the original 401 response back to the caller.
            return@runBlocking null
        }
    }

    /**
     * set token pair Key/Value in request builder as header
     * @return request builder
     */
    private fun setTokenHeader(builder: Request.Builder, tokens: Tokens): Request.Builder {
        // When the use case returns no pair, the builder is returned unchanged; removing first
        // leaves exactly one header of that name.
        getTokenHeadersUseCase.invoke(tokens)?.let {
            builder.removeHeader(it.first)
            builder.addHeader(it.first, it.second)
        }
        return builder
    }

    /**
     * Interceptor - use for add access token in each header request
     */
    override fun intercept(chain: Interceptor.Chain): Response = lock.withLock {
        runBlocking {
            // header() replaces any value already set under the same name on the original request.
            val builder = chain.request().newBuilder()
                .header(HEADER_CONTENTTYPE, HEADER_VAL_CONTENTTYPE)
                .header("Source-Agent", "App-Android")
                .header("Version", boParameters.appVersion)

            // On any non-success result the request still goes out without a token; a resulting
            // 401 then reaches authenticate.
            when (val result = getTokensUseCase.invoke()) {
                is ResultEvent.Success -> setTokenHeader(builder, result.value)
                else -> {}
            }
            return@runBlocking chain.proceed(builder.build())
        }
    }

    /**
     * Save all API logs
     * @param response
     */
    private fun saveAPILogs(response: Response) {
        val UTF_8 = Charset.forName("UTF-8")
        // The pattern puts a literal "à" between date and time and formats in the device's default
        // locale.
        val sdf = SimpleDateFormat("dd/MM/yyyy à HH:mm")
        val date = sdf.format(Date())
        val httpUrl = response.request.url.toString()
        val operation = response.request.method
        val code: String = response.code.toString() + ""
        val site_code = SITE_CODE + SEPARATOR + culture.siteCode
        //convert body to Utf-8
        val responseBodyString =
            response.body?.source()?.apply { request(Long.MAX_VALUE) }?.buffer?.clone()?.readString(UTF_8)
        // When there is no body, responseBodyString is null and this yields the text "null".
        val responseString: String = responseBodyString.toString()
        // Elapsed milliseconds between sending the request and receiving its response headers.
        val tookMs = response.receivedResponseAtMillis - response.sentRequestAtMillis

        apiLogCallRepository.saveApiLogCall(
            ApiCall(
                date,
                httpUrl,
                operation,
                code,
                tookMs,
                site_code,
                responseString
            )
        )
    }
}
