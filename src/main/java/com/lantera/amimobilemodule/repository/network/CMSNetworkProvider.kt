/*
 * Fetches content from the CMS: a timestamp, a raw configuration object, label bundles and the app
 * list. The OkHttp client and the Retrofit API are each built lazily on the first call and then
 * shared by every later call. Each method suspends on one GET request through ICMSApi. Only
 * getApps converts its result, mapping the network bundle into an AppBundle. Network and parsing
 * failures are thrown to the caller, not caught here.
 */
package com.lantera.amimobilemodule.repository.network

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.lantera.amimobilemodule.model.app.AppBundle
import com.lantera.amimobilemodule.model.app.toAppBundle
import com.lantera.amimobilemodule.repository.network.model.Timestamp
import com.lantera.amimobilemodule.repository.utils.JSONObjectAdapter
import com.lantera.amimobilemodule.tool_languagemanagement.common.model.LabelBundle
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

internal class CMSNetworkProvider {

    /**
     * The logging interceptor is attached at level NONE, so nothing is logged until its level is
     * raised.
     */
    private val client: OkHttpClient by lazy {
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.NONE

        OkHttpClient().newBuilder().addInterceptor(logging).build()
    }

    private val cmsApi: ICMSApi by lazy {
        // JSONObjectAdapter is added first so configuration.json can be read as a raw JSONObject.
        // KotlinJsonAdapterFactory is added last as a reflective fallback for types that no
        // earlier adapter handles.
        val bundleMoshi = Moshi.Builder()
            .add(JSONObjectAdapter)
            .addLast(KotlinJsonAdapterFactory())
            .build()

        client.let {
            // Retrofit needs a base URL that ends in a slash, because the relative paths in
            // ICMSApi are resolved against it.
            Retrofit.Builder()
                .baseUrl(URL)
                .addConverterFactory(MoshiConverterFactory.create(bundleMoshi))
                .client(it)
                .build()
                .create(ICMSApi::class.java)
        }
    }

    suspend fun getTimestamp(): Timestamp {
        return cmsApi.getTimestamp()
    }

    suspend fun getConfiguration(): JSONObject {
        return cmsApi.getConfiguration()
    }

    suspend fun getLabels(): LabelBundle {
        return cmsApi.getLabels()
    }

    suspend fun getApps(): AppBundle {
        // The network model is returned to callers only after conversion into an AppBundle.
        val remoteNetworkAppBundle = cmsApi.getApps()
        return remoteNetworkAppBundle.toAppBundle()
    }

    companion object {
        private const val URL = "https://labels.example/prod/app/"
    }
}
