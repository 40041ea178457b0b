/*
 * Checks that BOCGUConfirmDataSourceImpl turns an HTTP 400 answer into a ResultEvent.Failure
 * carrying the status and the body's message. The real BaseRestAPIv2 interface is built by
 * Retrofit over an OkHttp client whose interceptor answers every request itself.
 */
package com.base.framework.datasources.impl.bo

import com.base.domain.entities.ResultEvent
import com.base.framework.network.BaseRestAPIv2
import com.base.framework.network.FailureHandler
import com.base.utils.NetworkUtils
import de.greenrobot.event.EventBus
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The terms' confirmation: the back office's refusal reaches the caller as it came. */
@RunWith(RobolectricTestRunner::class)
class BOCGUConfirmDataSourceTest {

    @Test
    fun aRejectedConfirmationIsAFailure() = runBlocking {
        // The interceptor never calls chain.proceed, so no request leaves the process and every
        // call gets this same 400 answer.
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(400).message("Bad Request")
                .body("""{"code":400,"message":"terms refused"}""".toResponseBody("application/json".toMediaType())).build()
        }.build()
        // Retrofit requires a base URL, but that URL is never contacted because the interceptor
        // answers first.
        val api = Retrofit.Builder().baseUrl("https://bo.brand.example/").client(client)
            .addConverterFactory(GsonConverterFactory.create()).build().create(BaseRestAPIv2::class.java)
        val dataSource = BOCGUConfirmDataSourceImpl(api, FailureHandler(EventBus.getDefault()), NetworkUtils(RuntimeEnvironment.getApplication()))

        val result = dataSource.onCGUConfirm("FR", "fr", "fr_FR")

        // The expected message is the JSON body's, not the status line's "Bad Request", so the
        // data source reads the error body.
        assertEquals(ResultEvent.Failure(400, "terms refused"), result)
    }
}
