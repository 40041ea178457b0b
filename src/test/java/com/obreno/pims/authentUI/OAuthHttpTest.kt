/*
 * Checks OAuthHttp's token refresh and logout calls through Retrofit, with an OkHttp interceptor
 * answering in place of the identity server so no request leaves the process. Each test builds a
 * fresh client with http, whose interceptor records the outgoing request in sent and returns
 * whatever the test's answer lambda builds, usually through reply. The assertions then read both
 * the ApiResult the call returned and the captured request, so sent is only meaningful after the
 * call has run.
 */
package com.obreno.pims.authentUI

import com.obreno.pims.authentUI.api.oauth.OAuthHttp
import com.obreno.pims.authentUI.api.oauth.response.RefreshResponse
import com.obreno.pims.authentUI.common.errors.AuthentUIError
import com.obreno.pims.authentUI.network.exception.NoConnectivityException
import com.obreno.pims.authentUI.network.network.NetworkResponseAdapterFactory
import com.obreno.pims.authentUI.network.result.ApiResult
import java.net.SocketTimeoutException
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The token refresh job: OAuthHttp over Retrofit, answered by an in-process interceptor (no network). */
@RunWith(RobolectricTestRunner::class)
class OAuthHttpTest {

    /**
     * Last request the interceptor saw: null until a call goes through, and overwritten by every
     * later call, so each test makes a single call before reading it.
     */
    private var sent: Request? = null

    private fun http(answer: (Request) -> Response): OAuthHttp {
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            sent = chain.request()
            answer(chain.request())
        }.build()
        // The expected URLs in the tests are OAuthHttp's paths resolved against this base, and
        // NetworkResponseAdapterFactory is what gives the tests ApiResult values back, thrown
        // exceptions included.
        val retrofit = Retrofit.Builder().baseUrl("https://idp.brand-c.example/").client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(NetworkResponseAdapterFactory())
            .build()
        return OAuthHttp("client", "secret", retrofit)
    }

    /**
     * OkHttp's Response.Builder refuses to build without request, protocol, code and message, so
     * all four are set; the body is always typed as JSON, even when it is empty.
     */
    private fun reply(request: Request, code: Int, json: String) = Response.Builder()
        .request(request).protocol(Protocol.HTTP_1_1).code(code).message("m")
        .body(json.toResponseBody("application/json".toMediaType())).build()

    @Test
    fun refreshTokenRequestIsBasicAuthenticatedAndItsAnswerParsed() {
        val result = runBlocking {
            http { reply(it, 200, """{"access_token":"at","refresh_token":"rt","scope":"openid","token_type":"Bearer","expires_in":3600,"id_token":"it"}""") }
                .getTokenWithRefreshToken("refresh_token", "rt-old")
        }
        // Every JSON field, expires_in 3600 included, must land in RefreshResponse in constructor
        // order.
        assertEquals(RefreshResponse("at", "rt", "openid", "Bearer", 3600, "it"), (result as ApiResult.Success).response)
        assertEquals("https://idp.brand-c.example/am/oauth2/access_token", sent!!.url.toString())
        // The client credentials travel in a Basic Authorization header, so the form body checked
        // next holds only the grant type and the refresh token.
        assertEquals("Basic Y2xpZW50OnNlY3JldA==", sent!!.header("Authorization"))
        // Writing the request body into an Okio Buffer reads back the exact URL-encoded form that
        // was sent.
        val form = Buffer().also { sent!!.body!!.writeTo(it) }.readUtf8()
        assertEquals("grant_type=refresh_token&refresh_token=rt-old", form)
    }

    @Test
    fun logoutAcceptsAnEmptyAnswer() {
        // A 204 with an empty body still comes back as Success.
        val result = runBlocking { http { reply(it, 204, "") }.logout("id-token") }
        assertTrue(result is ApiResult.Success)
        // The id token travels as the id_token_hint query parameter of the end-session URL.
        assertEquals("https://idp.brand-c.example/am/oauth2/connect/endSession?id_token_hint=id-token", sent!!.url.toString())
    }

    @Test
    fun failuresAreMappedToAuthentErrors() {
        // Runs one refresh against the given answer and returns its error; the cast fails the test
        // if the result is not a Failure.
        fun failing(answer: (Request) -> Response) =
            (runBlocking { http(answer).getTokenWithRefreshToken("refresh_token", "rt") } as ApiResult.Failure).error

        // An HTTP error status keeps both its status and its raw body in ServerError.
        val server = failing { reply(it, 400, """{"error":"invalid_grant"}""") } as AuthentUIError.ServerError
        assertEquals(400, server.status)
        assertTrue(server.body.contains("invalid_grant"))
        // Exceptions thrown during the call are mapped by type: NoConnectivityException to
        // NetworkError, SocketTimeoutException to Timeout.
        assertEquals(AuthentUIError.NetworkError, failing { throw NoConnectivityException() })
        assertEquals(AuthentUIError.Timeout, failing { throw SocketTimeoutException() })
        // A 200 whose body is a JSON array cannot be read as a RefreshResponse and gives
        // InvalidReturn, not ServerError.
        assertEquals(AuthentUIError.InvalidReturn, failing { reply(it, 200, "[1]") })
    }
}
