/*
 * Builds an OkHttp client and a Retrofit API lazily, then offers three suspend calls. Each call
 * looks up its endpoint address in UrlsManager by key and forwards to IRadioPlayerApi. The first
 * use of radioPlayerApi builds the client, and from then on every request passes through
 * HeaderAuthInterceptor. getRecommendedStations works out the factor list from which inputs are
 * set. getStationOnAirInfo fills the station id into a URL template, so id 42 turns
 * "…/{stationId}/…" into "…/42/…".
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.repository.network

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.lantera.amimobilemodule.basics_common.commons.manager.UrlsManager
import com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.interceptor.HeaderAuthInterceptor
import com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model.RecommendedStationsBodyRequest
import com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model.ResultWrapper
import com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model.Station
import com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model.StationOnAirInfo

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Class that provides network methods to request RadioPlayerWeb endpoints
 */
internal class RadioPlayerNetworkProvider {

    /**
     * Network Client
     */
    private val client: OkHttpClient by lazy {
        // All three timeouts are 40 seconds, so a stalled connect, write or read fails after that
        // long and not sooner.
        OkHttpClient().newBuilder()
            .writeTimeout(40, TimeUnit.SECONDS)
            .connectTimeout(40, TimeUnit.SECONDS)
            .readTimeout(40, TimeUnit.SECONDS)
            .addInterceptor(HeaderAuthInterceptor())
            .addInterceptor(HttpLoggingInterceptor().apply {
                // At level NONE the logging interceptor writes nothing, and raising the level
                // would log request and response traffic.
                level = HttpLoggingInterceptor.Level.NONE
            }).build()
    }

    /**
     * Radio API
     */
    private val radioPlayerApi: IRadioPlayerApi by lazy {
        // KotlinJsonAdapterFactory lets Moshi build adapters for Kotlin classes through
        // reflection.
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        // Retrofit refuses to build without a base URL, but an absolute @Url on each call replaces
        // it, so this host is never contacted directly.
        Retrofit.Builder()
            .baseUrl("https://notrequired")
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .client(client).build().create(IRadioPlayerApi::class.java)
    }

    /**
     * Method that returns stations, can set a specific country CI and/or location
     */
    suspend fun getStations(
        countryISO_3166: String? = null,
        latlngString: String? = null
    ): ResultWrapper<Station> = radioPlayerApi.getStations(
        url = UrlsManager.getUrlString("radioStations"),
        countryISO_3166 = countryISO_3166,
        latlngString = latlngString
    )

    /**
     * Method that returns recommended stations, can set a specific country CI and/or location
     */
    suspend fun getRecommendedStations(
        countryISO_3166: String? = null,
        latitude: Double? = null,
        longitude: Double? = null,
        rpuid: Long? = null
    ): ResultWrapper<Station> {
        // TRENDING is always the first factor. With latitude and longitude set and rpuid null the
        // list is ["TRENDING","GEO"], and with all three set it is ["TRENDING","GEO","AFFINITY"].
        val criteria: ArrayList<String> = arrayListOf<String>().also { list ->
            list.add("TRENDING")
            // GEO is added only when both coordinates are present. A single coordinate still goes
            // in the body but adds no factor.
            if (latitude != null && longitude != null) {
                list.add("GEO")
            }
            // AFFINITY depends only on rpuid being non-null, whatever its value.
            rpuid?.let {
                list.add("AFFINITY")
            }
        }
        // A null country is sent as an empty string, while latitude, longitude and rpuid pass
        // through unchanged.
        return radioPlayerApi.getRecommendedStations(
            url = UrlsManager.getUrlString("radioRecommendations"),
            body = RecommendedStationsBodyRequest(
                country = countryISO_3166 ?: "",
                factors = criteria,
                latitude = latitude,
                longitude = longitude,
                rpuid = rpuid
            )
        )
    }

    /**
     * Method that provides current on air info about [stationId]
     */
    suspend fun getStationOnAirInfo(
        stationId: Long
    ): ResultWrapper<StationOnAirInfo> = radioPlayerApi.getStationOnAirInfo(
        UrlsManager.getUrlString(urlKey = "radioOnAir").replace(
            oldValue = "{stationId}",
            newValue = stationId.toString()
        )
    )

}
