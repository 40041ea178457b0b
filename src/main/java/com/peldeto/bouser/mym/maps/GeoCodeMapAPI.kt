/*
 * Runs geocoding lookups through a Retrofit service and reports their outcome only as EventBus
 * events. One shared instance keeps the context and TLS settings; getRetrofitInstance then builds
 * an OkHttp client with those settings plus optional body logging, and creates the service for a
 * given host. fetchGeoCodeResponse needs that service first: until getRetrofitInstance has run, it
 * does nothing. The call is asynchronous, so callers learn the result by subscribing to the
 * success and error events.
 */
package com.peldeto.bouser.mym.maps

import android.content.Context
import com.peldeto.bouser.mym.impl.R
import com.peldeto.bouser.mym.maps.event.GeoCodeMapApiErrorEvent
import com.peldeto.bouser.mym.maps.event.GeoCodeMapApiSuccessEvent
import com.peldeto.logger.MyMLogger
import de.greenrobot.event.EventBus
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class GeoCodeMapAPI private constructor(
    private val context: Context,
    private val sslSocketFactory : SSLSocketFactory,
    private val trustManager: X509TrustManager
) {

    private var api: MapInterfaceAPIInterface? = null

    companion object {
        private var instance: GeoCodeMapAPI? = null

        /**
         * Only the first call's arguments are used; later calls return the same instance
         * unchanged.
         */
        fun getInstance(context: Context, sslSocketFactory: SSLSocketFactory, trustManager: X509TrustManager): GeoCodeMapAPI {

            if (instance == null) {
                instance = GeoCodeMapAPI( context, sslSocketFactory, trustManager )
            }

            return instance!!
        }
    }

    /**
     * Replaces the service on every call, so the last host given wins; a null host throws, and
     * Retrofit rejects a base URL whose path lacks a trailing slash.
     */
    fun getRetrofitInstance(host: String?) {

        val okHttpClient: OkHttpClient.Builder?
        val interceptor = HttpLoggingInterceptor()

        // Active le log du corps des requêtes uniquement si les logs sont activés
        if (context.resources!!.getBoolean(R.bool.log_enabled)) {
            interceptor.level = HttpLoggingInterceptor.Level.BODY
        } else {
            interceptor.level = HttpLoggingInterceptor.Level.NONE
        }

        okHttpClient = OkHttpClient.Builder()
            .addInterceptor(interceptor)

        okHttpClient.sslSocketFactory(sslSocketFactory, trustManager)

        // Récupération du retrofit instance
        val retrofit = Retrofit.Builder()
            .addConverterFactory(
                GsonConverterFactory.create()
            )
            .baseUrl(host!!)
            .client(okHttpClient.build())
            .build()

        api = retrofit.create(
            MapInterfaceAPIInterface::class.java
        )

    }

    fun fetchGeoCodeResponse(key: String?, country: String?) {

        val call = api?.fetchGeoCodeDetails(key, country)

        call?.enqueue(object : Callback<GeoCodeResponse> {
            override fun onResponse(
                call: Call<GeoCodeResponse>,
                response: Response<GeoCodeResponse>
            ) {
                if (response.isSuccessful) {
                    // The body may be null, which the event carries as is.
                    EventBus.getDefault().post(GeoCodeMapApiSuccessEvent(response.body()))
                } else {
                    // Non-2xx responses land here with the raw error body.
                    EventBus.getDefault().post(GeoCodeMapApiErrorEvent(response.errorBody()))
                }
            }

            // Network failures are logged and posted as an error event with no error body.
            override fun onFailure(call: Call<GeoCodeResponse>, t: Throwable) {
                MyMLogger.e(t, "Error Map GeoCode : " + t.localizedMessage)
                EventBus.getDefault().post(GeoCodeMapApiErrorEvent(null))
            }
        })
    }
}
