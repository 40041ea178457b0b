/*
 * Runs UserVehicleStepsImpl in process. It uses a Retrofit client whose OkHttp interceptor records
 * each request and returns a canned reply, a proxied authentication manager, and shared
 * preferences. manager() assembles HttpManager, AuthentProviderImpl, CheckStateManager and
 * InteractorsFactory around one configuration, and Result turns each callback into something the
 * test thread can wait on. The tests check that steps come from the services configuration call
 * and are marked done from the authentication state. They also check that stored steps are found
 * again without a request, that overlapping requests for one car association stay consistent, and
 * that failures arrive as UVSError values.
 */
package com.obreno.mmx.uvs

import android.content.Context
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.authent.callbacks.AMDeviceStatusCallback
import com.obreno.mmx.authent.callbacks.CVSTokenCallback
import com.obreno.mmx.authent.callbacks.TrustedPhoneNumberCallback
import com.obreno.mmx.carKey.network.network.NetworkResponseAdapterFactory
import com.obreno.mmx.uvs.api.HttpManager
import com.obreno.mmx.uvs.contract.callbacks.UVSCallback
import com.obreno.mmx.uvs.interactors.InteractorsFactory
import com.obreno.mmx.uvs.model.Step
import com.obreno.mmx.uvs.model.Steps
import com.obreno.mmx.uvs.model.UVSConfiguration
import com.obreno.mmx.uvs.model.UVSError
import com.obreno.mmx.uvs.enums.UVSEnvironment
import com.obreno.mmx.uvs.network.provider.AuthentProviderImpl
import com.obreno.mmx.uvs.utils.SharedPreferencesUtils
import java.lang.reflect.Proxy
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The user vehicle steps job: the back end's service configuration (answered in process, no
 * network) gives the steps, the authentication manager's state says which are done.
 */
@RunWith(RobolectricTestRunner::class)
class UserVehicleStepsTest {

    /**
     * Filled by the interceptor of every client built in a test, so the test can count and inspect
     * all calls across the managers it creates.
     */
    private val requests = mutableListOf<Request>()

    /** An authentication manager with a token, a trusted phone number and a device not activated. */
    private val authent = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IAuthentManager::class.java)) { _, method, args ->
        when (method.name) {
            "getClientId" -> "client"
            "getCVSToken" -> (args[0] as CVSTokenCallback).onSuccess("token")
            "getTrustedPhoneNumber" -> (args[0] as TrustedPhoneNumberCallback).onSuccess("+33600000000")
            "isDeviceActivated" -> if (args == null) false else (args[0] as AMDeviceStatusCallback).onSuccess(false)
            else -> null
        }
    } as IAuthentManager

    private fun manager(configuration: UVSConfiguration, answer: (Request) -> Response): UserVehicleStepsImpl {
        // The interceptor never calls chain.proceed, so no request leaves the process; answer
        // builds the response from the request itself.
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            requests += chain.request()
            answer(chain.request())
        }.build()
        // The base URL only gives Retrofit a root to resolve API paths against, because the
        // interceptor answers before any connection is made.
        val retrofit = Retrofit.Builder().baseUrl("https://cvs.brand.example/").client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(NetworkResponseAdapterFactory())
            .build()
        val context = RuntimeEnvironment.getApplication()
        val api = HttpManager("clientsB2CCitroen", authent, retrofit)
        val preferences = SharedPreferencesUtils(context.getSharedPreferences("UVS_PREFS", Context.MODE_PRIVATE))
        val provider = AuthentProviderImpl(authent)
        // With Dispatchers.Unconfined, the manager's coroutines start on the calling thread and
        // run there until their first suspension.
        val checkStateManager = CheckStateManager(api, provider, preferences, CoroutineScope(Dispatchers.Unconfined))
        return UserVehicleStepsImpl(InteractorsFactory(context, api, preferences, provider, checkStateManager), configuration)
    }

    /**
     * OkHttp needs a request, a protocol, a code and a message to build a response, so this fills
     * them around the given status and JSON body.
     */
    private fun reply(request: Request, code: Int, json: String) = Response.Builder()
        .request(request).protocol(Protocol.HTTP_1_1).code(code).message("m")
        .body(json.toResponseBody("application/json".toMediaType())).build()

    /**
     * Turns a UVSCallback into a blocking result: either callback stores its value and opens the
     * latch, and await fails the test if neither arrives within 30 seconds.
     */
    private class Result<T> : UVSCallback<T> {
        val latch = CountDownLatch(1)
        var response: T? = null
        var error: UVSError? = null
        override fun onSuccess(response: T) { this.response = response; latch.countDown() }
        override fun onFailure(error: UVSError) { this.error = error; latch.countDown() }
        fun await() = apply { assertTrue(latch.await(30, TimeUnit.SECONDS)) }
    }

    private val configuration = UVSConfiguration(UVSEnvironment.PREPROD, "tx-1")
    /**
     * The trusted phone and device activation steps have no status and get one from the
     * authentication manager, while the car key step arrives already done.
     */
    private val stepsJson = """{"steps":[{"name":"TRUSTED_PHONE","order":1},{"name":"DEVICE_ACTIVATION","order":2},{"name":"MEDIUM_CAR_KEY","order":3,"status":"ALREADY_DONE"}]}"""

    @Test
    fun stepsOfServicesAreConfiguredCheckedAndStored() {
        val uvs = manager(configuration) { reply(it, 200, stepsJson) }
        val result = Result<Steps>().also { uvs.getStepStatusByServiceIds(listOf("RCC", "NAV"), false, it) }.await()

        val steps = result.response!!
        assertEquals(Step.Status.ALREADY_DONE, steps.trustedPhoneNumber!!.status)
        assertEquals(Step.Status.TODO, steps.deviceActivation!!.status)
        assertEquals(Step.Status.ALREADY_DONE, steps.mediumCarKey!!.status)
        assertEquals(Step.Name.DEVICE_ACTIVATION, steps.nextToDoStep!!.name)
        val request = requests.single()
        assertEquals("/cvs/v4/mobile/services/configuration", request.url.encodedPath)
        assertEquals("Bearer token", request.header("Authorization"))
        assertEquals("tx-1", request.header("x-transaction-id"))

        // Stored: found again by its id, and by its services without a new request.
        val byId = Result<Steps>().also { uvs.getStepsById("tx-2", steps.stepsID!!, false, it) }.await()
        assertEquals(steps.stepsID, byId.response!!.stepsID)
        // The same services in a different order reuse the stored steps, so the request count
        // stays at 1.
        Result<Steps>().also { uvs.getStepStatusByServiceIds(listOf("NAV", "RCC"), false, it) }.await()
        assertEquals(1, requests.size)
    }

    /**
     * Two first requests of one car association overlap, each building its steps under a new id; once a reset has
     * fetched the car key done, the association's steps read without a request have it done too.
     */
    @Test
    fun anAssociationsStepsStayOneAfterOverlappingFirstRequests() {
        // Read by the fake server each time it answers the configuration call, so changing it
        // changes what the next steps request returns.
        var carKey = "TODO"
        var second: Result<Steps>? = null
        lateinit var uvs: UserVehicleStepsImpl
        uvs = manager(configuration) { request ->
            if (request.url.encodedPath.endsWith("/car_associations/ASSOC-1")) {
                // While the first call fetches the association, the interceptor starts one
                // identical call from inside it, so the two requests overlap.
                if (second == null) second = Result<Steps>().also { uvs.getStepStatusByCarAssociationId("ASSOC-1", false, it) }
                reply(request, 200, """{"id":"ASSOC-1","vin":"VIN","services":["REMOTELEV"]}""")
            } else {
                reply(request, 200, """{"steps":[{"name":"TRUSTED_PHONE","order":1},{"name":"MEDIUM_CAR_KEY","order":3,"status":"$carKey"}]}""")
            }
        }
        Result<Steps>().also { uvs.getStepStatusByCarAssociationId("ASSOC-1", false, it) }.await()
        second!!.await()

        carKey = "ALREADY_DONE"
        // The call with true is the reset described above; it fetches the steps again, and they
        // now have the car key done.
        Result<Steps>().also { uvs.getStepStatusByCarAssociationId("ASSOC-1", true, it) }.await()
        // This read sends no request, and the car key is done, so the association's stored steps
        // now hold the reset's result.
        val stored = Result<Steps>().also { uvs.getStepStatusByCarAssociationId("ASSOC-1", false, it) }.await()
        assertEquals(Step.Status.ALREADY_DONE, stored.response!!.mediumCarKey!!.status)
    }

    @Test
    fun failuresReachTheCallbackAsUvsErrors() {
        val notConfigured = Result<Steps>().also {
            // A configuration with a null environment fails before any request, so the shared
            // request list stays empty.
            manager(UVSConfiguration(null, "tx")) { reply(it, 200, stepsJson) }.getStepsForVin("VIN", false, it)
        }.await()
        assertEquals(UVSError.NotConfigured, notConfigured.error)
        assertTrue(requests.isEmpty())

        // An id that was never stored gives StepsNotFound carrying that same id.
        val unknownId = Result<Steps>().also { manager(configuration) { reply(it, 200, stepsJson) }.getStepsById("tx", "nope", false, it) }.await()
        assertEquals(UVSError.StepsNotFound("nope"), unknownId.error)

        val server = Result<Steps>().also {
            // A 500 reply becomes a ServerError holding the status and the raw response body.
            manager(configuration) { reply(it, 500, """{"error":"down"}""") }.getStepStatusByServiceIds(listOf("RCC"), false, it)
        }.await().error as UVSError.ServerError
        assertEquals(500, server.status)
        assertTrue(server.body.contains("down"))
    }
}
