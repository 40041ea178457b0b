package com.peldeto.bouser.mym.maps

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Geocoding service: the place matching an address (here a country name), with its bounds.
 */
interface MapInterfaceAPIInterface {

    @GET("maps/api/geocode/json")
    fun fetchGeoCodeDetails(@Query("key") key: String?, @Query("address") address: String?): Call<GeoCodeResponse>
}
