/*
 * Tests BDCHttp vehicle status calls without a network. api builds a Retrofit instance whose
 * OkHttp client has an interceptor that records each request and answers at once with the given
 * status and JSON. Gson parses the body, and NetworkResponseAdapterFactory wraps the outcome as an
 * ApiResult: Success carries the parsed VehicleStatusResponse and Failure carries a BDCError. The
 * first test checks the Authorization header and the path. It then maps the response with toModel
 * and checks the energy, charging, preconditioning and door fields. The second test checks that a
 * 503 keeps its status and its body.
 */
package com.obreno.mmx.bigdataconnector

import com.google.gson.Gson
import com.obreno.mmx.authent.enums.Brand
import com.obreno.mmx.bigdataconnector.api.BDCHttp
import com.obreno.mmx.bigdataconnector.api.enums.BDChargingState
import com.obreno.mmx.bigdataconnector.api.enums.BDDays
import com.obreno.mmx.bigdataconnector.api.enums.BDPrecondState
import com.obreno.mmx.bigdataconnector.api.models.BDLockedStates
import com.obreno.mmx.bigdataconnector.api.responses.VehicleStatusResponse
import com.obreno.mmx.bigdataconnector.models.BDCError
import com.obreno.mmx.bigdataconnector.network.result.ApiResult
import com.obreno.mmx.bigdataconnector.utils.extensions.toModel
import com.obreno.pims.authentUI.network.network.NetworkResponseAdapterFactory
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Vehicle status requests of the Big Data connector, answered by a local interceptor. */
@RunWith(RobolectricTestRunner::class)
class BDCHttpTest {

    /**
     * Shared by every call on this instance; each test builds one api and sends one request, so
     * single() holds.
     */
    private val requests = mutableListOf<Request>()

    private fun api(code: Int, body: String): BDCHttp {
        // The interceptor never calls chain.proceed, so no request leaves the process, and the
        // reserved .invalid host is never contacted.
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            requests.add(chain.request())
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(code).message("answer")
                .body(body.toResponseBody("application/json".toMediaType())).build()
        }.build()
        val retrofit = Retrofit.Builder().baseUrl("https://bigdata.invalid/").client(client)
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .addCallAdapterFactory(NetworkResponseAdapterFactory())
            .build()
        // The Retrofit instance passed here carries the interceptor, so every call BDCHttp makes
        // is answered locally.
        return BDCHttp("client-1", retrofit)
    }

    @Test
    fun vehicleStatusIsReadAndMappedToTheVehicleInformation() = runBlocking {
        // The body has an ELECTRIC and a FUEL energy entry, one enabled air-conditioning program
        // on Monday, LOCKED in lockedStates and an open Trunk.
        val status = """{"createdAt": "2024-03-01T10:00:00Z", "autonomy": 250,
            "energy": [{"type": "ELECTRIC", "level": 80, "autonomy": 200, "updatedAt": "2024-03-01T09:00:00Z",
                        "charging": {"plugged": true, "status": "InProgress", "chargingRate": 7, "chargingMode": "SLOW"}},
                       {"type": "FUEL", "level": 40, "autonomy": 50}],
            "preconditionning": {"airConditioning": {"status": "Enabled",
                "programs": [{"enabled": true, "slot": 2, "recurrence": "DAILY", "occurence": {"day": ["MONDAY"]}}]}},
            "doorsState": {"lockedStates": ["LOCKED"], "opening": [{"identifier": "Trunk", "state": "Open"}]}}"""

        // The token tok must come back as a Bearer Authorization header, and the id id-9 must
        // appear in the path.
        val result = api(200, status).getVehicleStatus("tok", "id-9", Brand.CITROEN)

        val request = requests.single()
        assertEquals("Bearer tok", request.header("Authorization"))
        assertTrue(request.url.encodedPath.contains("id-9"))
        // toModel takes the VIN as an argument, since the response body has none.
        val info = ((result as ApiResult.Success).response as VehicleStatusResponse).toModel("VIN1")
        assertEquals("VIN1", info.vin)
        // The charging level is the ELECTRIC entry's level 80, and the status InProgress maps to
        // IN_PROGRESS.
        assertEquals(80.0, info.electricEnergyInformation!!.chargingLevel, 0.0)
        assertEquals(BDChargingState.IN_PROGRESS, info.electricEnergyInformation!!.chargingInfo!!.chargingState)
        // The fuel autonomy is the FUEL entry's 50, not the top-level autonomy of 250.
        assertEquals(50.0, info.fuelEnergyInformation!!.autonomy, 0.0)
        assertEquals(BDPrecondState.ENABLED, info.preconds!!.preconditionState)
        assertEquals(listOf(BDDays.MONDAY), info.preconds!!.precondScheduling.single().occurence!!.toList())
        // LOCKED makes isLocked true, and the Trunk entry with state Open makes isTrunkOpened
        // true. With no driver door entry, isDriverDoorOpened stays false.
        assertTrue(info.vehicleDoorsState!!.isLocked)
        assertTrue(info.vehicleDoorsState!!.isTrunkOpened)
        assertFalse(info.vehicleDoorsState!!.isDriverDoorOpened)
        assertEquals(listOf(BDLockedStates.LOCKED), info.vehicleDoorsState!!.lockedStates)
        // total autonomy adds both energies
        assertEquals(250.0, info.getBDVehicleInformation().autonomy!!, 0.0)
    }

    @Test
    fun serverErrorKeepsItsStatusAndBody() = runBlocking {
        val result = api(503, """{"message": "down"}""").getVehicleStatus("tok", "id-9", Brand.DS)

        // The casts fail the test unless a 503 becomes a Failure holding a ServerError; its body
        // is the raw text the interceptor returned.
        val error = (result as ApiResult.Failure).error as BDCError.ServerError
        assertEquals(503, error.status)
        assertTrue(error.body.contains("down"))
    }
}
