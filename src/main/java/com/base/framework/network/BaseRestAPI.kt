/*
 * Declares Retrofit endpoints for dealers, charging tips, and a vehicle's BTA alerts, trips and
 * positions, each wrapping its payload in BOResponse. The suspend methods return a Response
 * directly and must be called from a coroutine. The others return a Call that the caller must
 * execute or enqueue itself. Vin and id values fill the path templates, while culture or language
 * travel as query parameters.
 */
package com.base.framework.network

import com.base.data.datasources.boModels.BOResponse
import com.peldeto.bouser.mym.bo.ResponseChargingTip
import com.peldeto.bouser.mym.rest.mapping.Dealer
import com.peldeto.bouser.mym.rest.mapping.post.BaseBodyPost
import com.peldeto.carprotocol.bta.rest.mapping.AlertBTAInformation
import com.peldeto.carprotocol.bta.rest.mapping.BTAPositionTrip
import com.peldeto.carprotocol.bta.rest.mapping.Position
import com.peldeto.carprotocol.bta.rest.mapping.TripsResponse
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface BaseRestAPI {

    @GET("/api/v1/dealers")
    suspend fun getDealerListWithContext(

        @Query("culture") uiLanguage: String,

        @Query("latitude") latitude: Float,

        @Query("longitude") longitude: Float,

        @Query("countryApv") countryApv: String,

        @Query("lcdvs") lcdvs: String?,

        @Query("source") source: String?
    ): Response<BOResponse<List<Dealer>>>

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/user/charging/faq/{type}")
    suspend fun getFaqChargingTips( @Path("type")type: String, @Query("culture")language: String?, @Body body: BaseBodyPost?): Response<BOResponse<ResponseChargingTip>>

    @POST("/api/v1/user/vehicles/{vin}/contracts/bta/alerts")
    suspend fun getBTAAlerts1(
        @Path("vin") vin: String,
        @Query("culture") culture: String,
        @Query("state") state: Int,
        @Body body: BaseBodyPost?
    ): Response<BOResponse<AlertBTAInformation>>

    /**
     * Nothing is sent until the returned Call is executed; the from and to Long values bound the
     * trips asked for.
     */
    @POST("/api/v1/user/vehicles/{vin}/contracts/bta/trips")
    fun getBTATrips(
        @Path("vin") vin: String,
        @Query("culture") culture: String,
        @Body body: BaseBodyPost?,
        @Query("from") fromTimestamp: Long,
        @Query("to") toTimeStamp: Long
    ): Call<BOResponse<TripsResponse>>

    /**
     * tripId is a Long written into the {id} segment, after the vin segment.
     */
    @POST("/api/v1/user/vehicles/{vin}/contracts/bta/trips/{id}")
    fun getTripPositions(
        @Path("vin") vin: String,
        @Path("id") tripId: Long,
        @Query("culture") culture: String,
        @Body bodyPost: BaseBodyPost?
    ): Call<BOResponse<BTAPositionTrip>>

    /**
     * Takes the BaseBodyPost from com.peldeto.carprotocol.bta.rest.post, not the back-office one
     * used by the other calls.
     */
    @POST("/api/v1/user/vehicles/{vin}/contracts/bta/lastposition")
    fun getCarLastPosition(
        @Path("vin") vin: String,
        @Query("culture") culture: String,
        @Body bodyPost: com.peldeto.carprotocol.bta.rest.post.BaseBodyPost?
    ): Call<BOResponse<Position>>
}
