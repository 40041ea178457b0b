/*
 * Checks two points of token handling. The first test calls NetworkManager's get and post and then
 * reads the headers it wrote onto each NetworkRequest. The second test builds an OkHttp chain
 * whose inner interceptor always answers 401, so the CVS interceptor's handling can be seen
 * without any network. A reflective proxy stands in for the user session manager and answers
 * refreshToken at once.
 */
package com.obreno.mmx.foundation.networkManager

import com.obreno.mmx.foundation.networkManager.interceptor.CVSInterceptor
import com.obreno.mmx.foundation.tools.TokenType
import com.obreno.mmx.foundation.userSession.IUserSessionManager
import com.obreno.mmx.foundation.userSession.TokenResponse
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.asResponseBody
import okio.Buffer
import okio.Source
import okio.buffer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The token of a PIMS request: NetworkManager marks it in the request's headers, and the CVS
 * interceptor answers a 401 that it cannot retry with the server's own answer.
 */
@RunWith(RobolectricTestRunner::class)
class NetworkManagerTest {

    @Test
    fun tokenHeadersAreAddedToARequestWithoutHeaders() = runBlocking {
        // The HTTP call results are not used; only the headers set on the request objects are
        // checked.
        val manager = NetworkManager(Network(null, HttpClient(OkHttp)))
        val cvs = NetworkRequest(String::class.java, "path", null, null, null)
        val external = NetworkRequest(String::class.java, "path", null, null, null)
        manager.get<Any>(cvs, TokenType.CVSToken)
        manager.post<Any>(external, TokenType.External("Bearer abc"))
        // The CVS token shows up as a TOKEN_TYPE header naming the token kind, while an external
        // token's string becomes the Authorization header as given.
        assertEquals(mapOf("TOKEN_TYPE" to "CVSToken"), cvs.headers)
        assertEquals(mapOf("Authorization" to "Bearer abc"), external.headers)
    }

    @Test
    fun unauthorizedAnswerThatIsNotRetriedCanBeRead() {
        // The token is refreshed, but the request carried none, so it is not sent again.
        val sessions = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IUserSessionManager::class.java)) { _, method, args ->
            @Suppress("UNCHECKED_CAST")
            if (method.name == "refreshToken") (args[1] as (TokenResponse) -> Unit)(TokenResponse.Success("fresh"))
            null
        } as IUserSessionManager
        // Interceptors run in the order they were added, so CVSInterceptor wraps the inner one.
        // The inner one always builds a 401 with the body "denied" and never reaches the network.
        val client = OkHttpClient.Builder().addInterceptor(CVSInterceptor(sessions)).addInterceptor { chain ->
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(401).message("Unauthorized")
                .body((Buffer().writeUtf8("denied") as Source).buffer().asResponseBody()).build()
        }.build()
        // No server runs at this URL; the answer comes only from the inner interceptor.
        val response = client.newCall(Request.Builder().url("http://localhost/").build()).execute()
        assertEquals(401, response.code)
        // The body must still be readable once CVSInterceptor hands the 401 back.
        assertEquals("denied", response.body!!.string())
    }
}
