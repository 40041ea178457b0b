/*
 * Runs the car key interactors from InteractorsFactory against in-process answers. authent builds
 * a proxy IAuthentManager whose getCVSToken hands back token or the given AMError. factory builds
 * Retrofit on an OkHttp interceptor that records the last request in sent and replies 200 with the
 * given JSON. check and carKey start checkCarKey or getCarKey, store the callback's arguments as a
 * list, and use await to pump the main looper until that list is set. The check tests show how
 * several car titles reduce to one answer: an ACTIVE title wins over a newer SUSPENDED one, and a
 * dated title wins over an undated one of the same status.
 */
package com.obreno.mmx.carKey

import android.os.Looper
import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.authent.callbacks.CVSTokenCallback
import com.obreno.mmx.carKey.api.HttpManager
import com.obreno.mmx.carKey.callbacks.CheckCarKeyCallback
import com.obreno.mmx.carKey.callbacks.GetCarKeyCallback
import com.obreno.mmx.carKey.enums.CVSStatus
import com.obreno.mmx.carKey.enums.CarKeyError
import com.obreno.mmx.carKey.interactors.InteractorsFactory
import com.obreno.mmx.carKey.network.network.NetworkResponseAdapterFactory
import com.obreno.mmx.carKey.network.provider.CVSProvider
import java.lang.reflect.Proxy
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The car key jobs (answered in process, no network): the check (a CVS token, then the car titles
 * of the VIN reduced to the current car key's state) and the car key got for the vehicle's data.
 */
@RunWith(RobolectricTestRunner::class)
class CheckCarKeyInteractorTest {

    /**
     * The last request seen by the interceptor; if it is still null after a test resets it, no
     * request was sent.
     */
    private var sent: Request? = null

    private fun authent(tokenError: AMError? = null) =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IAuthentManager::class.java)) { _, method, args ->
            if (method.name == "getCVSToken") {
                // Takes the callback as getCVSToken's first argument and answers inside the call,
                // before it returns.
                val callback = args[0] as CVSTokenCallback
                if (tokenError == null) callback.onSuccess("token") else callback.onFailure(tokenError)
            }
            null
        } as IAuthentManager

    private fun factory(json: String, tokenError: AMError?): InteractorsFactory {
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            sent = chain.request()
            // Every request gets status 200 with the same JSON, whatever its path.
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("m")
                .body(json.toResponseBody("application/json".toMediaType())).build()
        }.build()
        val retrofit = Retrofit.Builder().baseUrl("https://cvs.brand.example/").client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(NetworkResponseAdapterFactory())
            .build()
        // CVSProvider uses the proxy, so a token failure ends the check before any request reaches
        // the interceptor.
        return InteractorsFactory(HttpManager("client", "clientsB2CDS", retrofit), CoroutineScope(Dispatchers.IO), CVSProvider(authent(tokenError)))
    }

    /**
     * Polls at most 1200 times, sleeping 25 ms between rounds, which is about 30 seconds before
     * AssertionError.
     */
    private fun await(answer: () -> List<Any?>?): List<Any?> {
        repeat(1200) {
            shadowOf(Looper.getMainLooper()).idle()
            // This return leaves await itself, because repeat is inline, so the lambda can return
            // from the enclosing function.
            answer()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("no answer")
    }

    private fun check(json: String, tokenError: AMError? = null): List<Any?> {
        var result: List<Any?>? = null
        // The VIN comes first and the transaction id second; the tests expect the VIN back as the
        // request's vin query parameter.
        factory(json, tokenError).checkCarKey().execute("VF7AAAAAAAAAAAAAA", "tx-1", object : CheckCarKeyCallback {
            override fun onSuccess(isCarKeysVerified: Boolean, cvsStatus: CVSStatus?, maxReactivationDate: Date?) {
                result = listOf(isCarKeysVerified, cvsStatus, maxReactivationDate)
            }
            override fun onFailure(error: CarKeyError) {
                // A failure is stored as a one-element list, so callers can tell it from the
                // three-element success list.
                result = listOf(error)
            }
        })
        return await { result }
    }

    private fun carKey(json: String): List<Any?> {
        var result: List<Any?>? = null
        // getCarKey takes the vehicle data as a JSON string holding the VIN.
        factory(json, null).getCarKey().execute("tx-2", """{"vin":"VF7AAAAAAAAAAAAAA"}""", object : GetCarKeyCallback {
            override fun onSuccess(hasCarKey: Boolean, vin: String?, securityCode: String?, securityExpiration: Date?) {
                result = listOf(hasCarKey, vin, securityCode)
            }
            override fun onFailure(error: CarKeyError) {
                result = listOf(error)
            }
        })
        return await { result }
    }

    /**
     * Builds one car title whose last update and max reactivation date share the given timestamp.
     */
    private fun title(status: String, update: String, verified: Boolean) =
        """{"cvs_status":"$status","car_keys_verified":$verified,"car_keys_last_update":"$update","max_reactivation_date":"$update"}"""

    @Test
    fun activeCarKeyWinsOverANewerSuspendedOne() {
        // The SUSPENDED title is newer but not verified, and the older ACTIVE one must be chosen.
        val json = """{"cartitles":[${title("SUSPENDED", "2024-05-01T10:00:00.000Z", false)},${title("ACTIVE", "2023-01-01T10:00:00.000Z", true)}]}"""
        val (verified, status, date) = check(json)
        assertEquals(true, verified)
        assertEquals(CVSStatus.ACTIVE, status)
        // Date.year counts from 1900, so adding 1900 gives the calendar year of the chosen title's
        // max reactivation date.
        assertEquals(2023, 1900 + (date as Date).year)
        // The check asks the cartitles path, with the VIN as a query parameter and the CVS token
        // as a Bearer header.
        assertEquals("/cvs/v4/mobile/cartitles", sent!!.url.encodedPath)
        assertEquals("VF7AAAAAAAAAAAAAA", sent!!.url.queryParameter("vin"))
        assertEquals("Bearer token", sent!!.header("Authorization"))
    }

    @Test
    fun aTitleWithoutLastUpdateLosesToADatedOneOfTheSameStatus() {
        // Has no car_keys_last_update. It is listed first, so the answer true shows that the dated
        // title was preferred, not simply the first one.
        val undated = """{"cvs_status":"ACTIVE","car_keys_verified":false}"""
        val json = """{"cartitles":[$undated,${title("ACTIVE", "2023-01-01T10:00:00.000Z", true)}]}"""
        assertEquals(true, check(json)[0])
    }

    @Test
    fun noTitlesIsUnknownAndTokenFailureSendsNoRequest() {
        // An empty title list is not a failure: it succeeds with verified false, status UNKNOWN
        // and no date.
        assertEquals(listOf(false, CVSStatus.UNKNOWN, null), check("""{"cartitles":[]}"""))
        // Reset so that the next assertion sees only requests made in the token failure case.
        sent = null
        // NeedBasicAuth from the token provider becomes NeedBasicAuthentication for the caller.
        assertEquals(listOf(CarKeyError.NeedBasicAuthentication), check("{}", AMError.NeedBasicAuth))
        assertNull(sent)
    }

    @Test
    fun carDataGivesTheSecurityCodeOrTheReasonItWasRefused() {
        assertEquals(listOf(true, "VF7AAAAAAAAAAAAAA", "1234"),
            carKey("""{"result":"Validated","vin":"VF7AAAAAAAAAAAAAA","security_code":"1234"}"""))
        // A Validated result gives hasCarKey true with the VIN and the security code, and the
        // request goes to the carkeys path.
        assertEquals("/cvs/v4/mobile/carkeys", sent!!.url.encodedPath)
        // A refused result maps its reason text Invalid Signature to InvalidSignature.
        assertEquals(listOf(CarKeyError.InvalidSignature),
            carKey("""{"result":"refused","vin":"VF7AAAAAAAAAAAAAA","reason":"Invalid Signature"}"""))
        // An answer without vin or result: the user does not own the vehicle.
        assertEquals(listOf(CarKeyError.OwnerError), carKey("""{"reason":"x"}"""))
    }
}
