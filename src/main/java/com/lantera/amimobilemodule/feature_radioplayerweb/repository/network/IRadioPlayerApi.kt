/*
 * Declares the Retrofit endpoints for station lists, recommendations and on-air info. Each call
 * takes its full address through @Url, so the builder's base URL is bypassed, and each reply is
 * decoded into a ResultWrapper of the model type.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.repository.network

import com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model.RecommendedStationsBodyRequest
import com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model.ResultWrapper
import com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model.Station
import com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model.StationOnAirInfo

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

internal interface IRadioPlayerApi {

    @GET
    suspend fun getStations(
        @Url url: String,
        @Query("country") countryISO_3166: String? = null,
        @Query("geo") latlngString: String? = null
    ): ResultWrapper<Station>

    /**
     * The converter factory on the Retrofit instance serializes the body object into the request
     * body.
     */
    @POST
    suspend fun getRecommendedStations(
        @Url url: String,
        @Body body: RecommendedStationsBodyRequest
    ): ResultWrapper<Station>

    @GET
    suspend fun getStationOnAirInfo(
        @Url url: String,
    ): ResultWrapper<StationOnAirInfo>
}
