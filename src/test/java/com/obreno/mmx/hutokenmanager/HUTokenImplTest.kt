/*
 * Checks HUTokenImpl's CEA token path against test servers started for each test and stopped after
 * it. setUp wires a real cache, HTTP clients and an interactor factory around a provider whose OTP
 * and CVS token calls always succeed at once. ceaToken runs one request and waits, idling the main
 * looper, until a callback answers. tokenRequests counts the token POSTs the servers saw, which
 * shows whether an answer came from the cache or from the network.
 */
package com.obreno.mmx.hutokenmanager

import android.os.Looper
import com.google.gson.Gson
import com.obreno.mmx.authent.AuthentManager
import com.obreno.mmx.hutokenmanager.api.RCZTokenHttp
import com.obreno.mmx.hutokenmanager.api.YesTokenHttp
import com.obreno.mmx.hutokenmanager.callbacks.CEATokenCallback
import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
import com.obreno.mmx.hutokenmanager.interactors.InteractorFactory
import com.obreno.mmx.hutokenmanager.manager.HUTokenImpl
import com.obreno.mmx.hutokenmanager.manager.models.HUTError
import com.obreno.mmx.hutokenmanager.network.RetrofitBuilder
import com.obreno.mmx.hutokenmanager.network.provider.IAuthProvider
import com.obreno.mmx.hutokenmanager.network.result.TokenResult
import com.obreno.mmx.hutokenmanager.storage.CacheManager
import com.obreno.mmx.hutokenmanager.storage.StorageHelperImpl
import com.obreno.mmx.hutokenmanager.utils.KeyHelper
import com.obreno.mmx.hutokenmanager.utils.KeyStoreWrapper
import com.obreno.mmx.hutokenmanager.utils.extensions.applicationName
import com.peldeto.mym.host.BackOffice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import makerservers.MakerServers

/**
 * Head-unit tokens: a CEA token fetched from the token endpoint (the maker's servers' replacement), stored
 * in the cache and answered from it; a legacy token that does not parse is passed over; the request's
 * parameter checks.
 */
@RunWith(RobolectricTestRunner::class)
class HUTokenImplTest {

    private val context = RuntimeEnvironment.getApplication()
    private lateinit var servers: MakerServers
    private lateinit var manager: HUTokenImpl

    private val provider = object : IAuthProvider {
        // Both provider calls answer synchronously and never fail, so the tests never wait on or
        // fail in this step.
        override fun getOtp(result: (TokenResult) -> Unit) = result(TokenResult.Success("1234"))
        override fun getCVSToken(result: (TokenResult) -> Unit) = result(TokenResult.Success("cvs"))
    }

    @Before
    fun setUp() {
        servers = BackOffice.servers()
        // the CVS token that the provider gives is the store's user's
        servers.store.grant("cvs", "jane.doe@example.com")
        val authent = AuthentManager.getInstance()
        // The token HTTP clients all share this one base URL.
        val retrofit = RetrofitBuilder.create(context, "http://localhost:8080/".toHttpUrl())
        val cache = CacheManager(context, authent, Gson(), StorageHelperImpl(context))
        // The interactors run on Dispatchers.IO, so callbacks may come from another thread; this
        // is why ceaToken polls instead of reading the answer straight away.
        val factory = InteractorFactory(
            CoroutineScope(Dispatchers.IO), cache,
            RCZTokenHttp("client", "realm", retrofit), YesTokenHttp(provider, "client", "realm", retrofit), provider
        )
        manager = HUTokenImpl(factory, KeyStoreWrapper(context, authent), cache)
    }

    @After
    fun tearDown() = servers.stop()

    /**
     * Returns the token String on success or the HUTError on failure, and null if nothing arrives
     * within 30 seconds.
     */
    private fun ceaToken(uin: String?, vehicleData: String?): Any? {
        var answer: Any? = null
        manager.getCEAToken(uin, vehicleData, 2, object : CEATokenCallback {
            override fun onSuccess(tokenData: String) { answer = tokenData }
            override fun onFailure(it: HUTError) { answer = it }
        })
        val end = System.currentTimeMillis() + 30_000
        while (answer == null && System.currentTimeMillis() < end) {
            // Each round idles the main looper so callbacks posted there can run, then sleeps 20
            // ms before checking again.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return answer
    }

    @Test
    fun ceaTokenIsFetchedOnceThenAnsweredFromTheCache() {
        val first = ceaToken("UIN-1", "carData")
        // The first message argument prints the answer, so an HUTError shows in the report instead
        // of a bare cast failure.
        assertTrue(first.toString(), (first as String).startsWith("{\"token\":\""))
        assertEquals(first, ceaToken("UIN-1", "carData"))
        // Both calls return the same token while the servers count a single token POST, so the
        // second answer came from the cache.
        assertEquals(1, tokenRequests())
    }

    @Test
    fun malformedLegacyTokenIsSkipped() {
        val authent = AuthentManager.getInstance()
        val storage = StorageHelperImpl(context)
        // Non-JSON bytes are written under the key KeyHelper builds from the app name, login and
        // brand, which is the key the CacheManager built next finds them under.
        storage.setData(KeyHelper.getKey(context.applicationName, authent.userLogin, authent.brand), "not json".toByteArray())
        // The old token cannot be migrated; the cache still opens and the CEA token is fetched and stored.
        CacheManager(context, authent, Gson(), storage)
        val token = ceaToken("UIN-1", "carData")
        assertTrue(token.toString(), (token as String).startsWith("{\"token\":\""))
        assertEquals(token, ceaToken("UIN-1", "carData"))
    }

    @Test
    fun missingOrInvalidParametersAreReportedWithoutRequest() {
        // A UIN made only of whitespace is reported as missing, the same as a null vehicle data
        // value.
        assertEquals(HUTError.MissingParams("Uin"), ceaToken(" ", "carData"))
        assertEquals(HUTError.MissingParams("carData"), ceaToken("UIN-1", null))
        var rczError: HUTError? = null
        // rczError is read right after this call with no waiting, so the VIN check has to report
        // on the calling thread.
        manager.getRCZToken("NOT-A-VIN", object : RCZTokenCallback {
            override fun onRCZTokenSuccess(token: String?) {}
            override fun onRCZTokenError(error: HUTError) { rczError = error }
            override fun onNeedOTP(callback: RCZNeedOTPCallback) {}
        })
        assertEquals(HUTError.InvalidParams("Vin"), rczError)
        // None of the rejected calls reached the token endpoint.
        assertEquals(0, tokenRequests())
    }

    /**
     * Requests are matched by the prefix of their request line, so query strings after the path
     * still count.
     */
    private fun tokenRequests() = servers.requests.count { it.startsWith("POST /connectedcar/v2/cea/infotainment/token") }
}
