/*
 * Declares four GET endpoints, each a JSON file resolved against the base URL given in
 * CMSNetworkProvider. The Moshi converter set up there turns each response body into the declared
 * return type.
 */
package com.lantera.amimobilemodule.repository.network

import com.lantera.amimobilemodule.model.app.NetworkAppBundle
import com.lantera.amimobilemodule.repository.network.model.Timestamp
import com.lantera.amimobilemodule.tool_languagemanagement.common.model.LabelBundle
import org.json.JSONObject
import retrofit2.http.GET

internal interface ICMSApi {
    @GET("timestamp.json")
    suspend fun getTimestamp(): Timestamp

    @GET("configuration.json")
    suspend fun getConfiguration(): JSONObject

    @GET("localizable.json")
    suspend fun getLabels(): LabelBundle

    @GET("apps.json")
    suspend fun getApps(): NetworkAppBundle
}
