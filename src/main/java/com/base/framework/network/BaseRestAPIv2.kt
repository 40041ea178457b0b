package com.base.framework.network

import com.base.data.datasources.boModels.AddVehicleV2BodyPost
import com.base.data.datasources.boModels.Assistance
import com.base.data.datasources.boModels.AssistanceBodyPost
import com.base.data.datasources.boModels.BOResponse
import com.base.data.datasources.boModels.ContractV2
import com.base.data.datasources.boModels.GetVinBodyPost
import com.base.data.datasources.boModels.RemoteVehicleInformationBO
import com.base.data.datasources.boModels.SettingsBO
import com.base.data.datasources.boModels.SkipAlertRequestBody
import com.base.data.datasources.boModels.UpdateVehicleBodyPost
import com.base.data.datasources.boModels.UserInfoV2
import com.base.data.datasources.boModels.UserVehicleV2Success
import com.base.data.datasources.boModels.Vin
import com.base.domain.entities.CGUConfirmBodyPost
import com.base.domain.entities.CGUConfirmResult
import com.base.domain.entities.GetAlerts
import com.base.domain.entities.MaintenancePCDRequestBody
import com.base.domain.entities.OnlyYouResponse
import com.base.domain.entities.PreferredDealerBodyPost
import com.base.domain.entities.SkipAlertAPIResponse
import com.base.domain.entities.UpdateMaintenanceBody
import com.peldeto.bouser.mym.bo.CarUpdateInfoBO
import com.peldeto.bouser.mym.rest.mapping.GetMaintenanceInfo
import com.peldeto.bouser.mym.rest.mapping.SimpleResponse
import com.peldeto.bouser.mym.rest.mapping.UserVehicle
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * DASHBOARD RELATED REST APIs
 */
interface BaseRestAPIv2 {

    /**
     * DASHBOARD RELATED REST APIs for User info
     * Get User Info
     */
    @GET("/me/v1/user")
    suspend fun getUser(
        @Header("refresh-sams-cache") refreshSamsCache: Int,
        @Query("language") language: String,
        @Query("vin") vin: String?,
        @Query("cgu") timestampCGUValidation: Long?,
        @Query("oid") oid: String?
    ): Response<BOResponse<UserInfoV2>>

    /**
     * DASHBOARD RELATED REST APIs for Settings info
     * Get Home Settings
     */
    @GET("/settings/v1/settings")
    fun getSettings(
        @Query("culture") applicationUiLanguage: String
    ): Call<BOResponse<SettingsBO>>

    /**
     * DASHBOARD RELATED REST APIs for User's Alerts info
     * Get User's alerts
     */
    @GET("/shop/v1/alerts")
    suspend fun getAlerts(
        @Query("page_source") source: String?
    ): Response<BOResponse<GetAlerts>>

    /**
     * Same endpoint as the overload above, with no page_source. Retrofit drops a null query value,
     * so this sends the same request as passing null there.
     */
    @GET("/shop/v1/alerts")
    suspend fun getAlerts(): Response<BOResponse<GetAlerts>>

    /**
     * alertId fills one path segment and is percent-encoded by Retrofit.
     */
    @PUT("/shop/v1/alerts/{alertId}")
    suspend fun skipAlerts(@Path("alertId") alertId: String, @Body skipAlertRequestBody: SkipAlertRequestBody): Response<BOResponse<SkipAlertAPIResponse>>

    /**
     * Delete a vehicle order or favorite
     * @param oid
     * @return response
     */
    @DELETE("/me/v1/user/vehicles/{oid}/oiddelete")
    suspend fun deleteOrderVehicle(@Path("oid") oid: String): Response<BOResponse<Boolean>>

    /**
     * DASHBOARD RELATED REST APIs for User's Contracts info
     * Get User's contracts
     */
    @GET("/shop/v1/contracts/{vin}")
    suspend fun getContracts(@Path("vin") vin: String?, @Header("refresh-sams-cache") refreshSamsCache: Int): Response<BOResponse<ContractV2>>

    /**
     * DASHBOARD RELATED REST APIs for User's Maintenance info
     * Get User's maintenance
     */
    @POST("/car/v1/user/vehicles/{vin}/maintenance")
    suspend fun getMaintenance(
        @Path("vin") vin: String,
        @Query("rrdi") rrdi: String? = null,
        @Query("siteGeo") siteGeo: String? = null,
        @Body body: MaintenancePCDRequestBody
    ): Response<BOResponse<GetMaintenanceInfo>>

    /**
     * DASHBOARD RELATED REST APIs for Maintenance info
     * Delete a maintenance already performed
     */
    @POST("/car/v1/user/vehicles/{vin}/maintenance_performed/{mid}/remove")
    suspend fun removeMaintenance(@Path("vin") vin: String, @Path("mid") mid: String? = null, @Query("type") type: String? = null): Response<BOResponse<SimpleResponse>>

    /**
     * DASHBOARD RELATED REST APIs for Maintenance info
     * Save a performed maintenance
     */
    @POST("/car/v1/user/vehicles/{vin}/maintenance_performed")
    suspend fun updateMaintenance(@Path("vin") vin: String, @Query("type") type: String? = null, @Body body: UpdateMaintenanceBody): Response<BOResponse<GetMaintenanceInfo.Performed>>


    /**
     * DASHBOARD RELATED REST APIs for Edit vehicle
     * Edit information to a vehicle
     */
    @PUT("/me/v1/user/vehicles/{vin}/edit")
    suspend fun updateVehicleInfo(
        @Path("vin") vin: String,
        @Query("language") applicationUiLanguage: String,
        @Body body: UpdateVehicleBodyPost
    ): Response<BOResponse<UserVehicle>>

    /**
     * The response holds only a Boolean, not the added vehicle.
     */
    @POST("/me/v1/user/vehicles/add")
    suspend fun addVehicleV2(@Body addVehicleV2BodyPost: AddVehicleV2BodyPost?): Response<BOResponse<Boolean>>


    /**
     * Parsed straight into UserVehicleV2Success, without the BOResponse wrapper the other calls
     * use.
     */
    @GET("/car/v1/vehicle/{vin}")
    suspend fun getVehiclesV2(
        @Path("vin") vin: String,
        @Query("language") language: String
    ): Response<UserVehicleV2Success?>

    /**
     * DASHBOARD RELATED REST APIs for Remote LEV
     * Get the remote LEV information of a vehicle
     */
    @GET("/car/v1/remotelev/{vin}")
    suspend fun getRemoteLevVinInfo(@Path("vin") vin: String): Response<BOResponse<RemoteVehicleInformationBO>>

    /**
     * DASHBOARD RELATED REST APIs for Delete vehicle
     * Delete a vehicle
     */
    @DELETE("/me/v1/vehicle/{vin}")
    suspend fun deleteVehicle(@Path("vin") vin: String): Response<BOResponse<Boolean>>

    /**
     * DASHBOARD RELATED REST APIs for Scan vin
     * Send VIN to the middleware to extract data
     */
    @POST("/me/v1/scan-vin")
    suspend fun getVin(@Body body: GetVinBodyPost?): Response<BOResponse<Vin>>

    /**
     * DASHBOARD RELATED REST APIs for AIO update
     * Get AIO update informations
     */
    @GET("/car/v1/vehicles/{vin}/aio/soft")
    suspend fun getAIOUpdateInfo(@Path("vin") vin: String): Response<BOResponse<CarUpdateInfoBO>>

    /**
     * DASHBOARD RELATED REST APIs for Maps update
     * Get Maps update informations
     */
    @GET("car/v1/vehicles/{vin}/nac/carto")
    suspend fun getNacMapsUpdateInfo(
        @Path("vin") vin: String,
        @Query("site_code") siteCode: String,
        @Query("language") language: String,
        @Query("culture") culture: String
    ): Response<BOResponse<CarUpdateInfoBO>>

    /**
     * DASHBOARD RELATED REST APIs for RCC update
     * Get RCC update informations
     */
    @GET("/car/v1/vehicles/{vin}/rcc/soft")
    suspend fun getRccUpdateInfo(@Path("vin") vin: String): Response<CarUpdateInfoBO>

    /**
     * DASHBOARD RELATED REST APIs for Onlyyou
     * Get Onlyyou information
     */
    @GET("/shop/v1/oly_data")
    suspend fun getOnlyYouAllServicesData(): Response<BOResponse<OnlyYouResponse>>

    /**
     * DASHBOARD RELATED REST APIs for Decrypt vin
     * Get a decrypted vin
     */
    @POST("/me/v1/mynav_decrypt_vin")
    suspend fun myNavDecryptVin(@Query("xcsrf") encryptedVin: String?): Response<BOResponse<String>>

    /**
     * DASHBOARD RELATED REST APIs for RSA
     * Get the vehicle informations for assistance
     */
    @GET("/car/v1/rsa/assistance/{id}")
    fun getInfoForAssistance(@Path("id") id: String): Call<BOResponse<Assistance>>

    /**
     * DASHBOARD RELATED REST APIs for RSA
     * Send the vehicle informations for assistance
     */
    @POST("/car/v1/rsa/assistance")
    suspend fun sendInfoForAssistance(@Body rsaRequestBody: AssistanceBodyPost): Response<BOResponse<Assistance>>

    /**
     * DASHBOARD RELATED REST APIs for All the CGU
     * Get the CGU confirmation result from the middleware
     *
     * @param site_code, language, culture, body
     * @return response
     */
    @POST("me/v1/user/cgu/confirm")
    suspend fun cguConfirm(@Body body: CGUConfirmBodyPost, @Query("site_code") site_code: String?, @Query("language") language: String?, @Query("culture") culture: String?): Response<BOResponse<CGUConfirmResult>>

    /**
     * DASHBOARD RELATED REST APIs for PreferredDealer add
     * @param body
     * @return response
     */
    @POST("/me/v1/user_data/favorite_dealer")
    suspend fun addPreferredDealer(@Body body: PreferredDealerBodyPost): Response<BOResponse<Boolean>>

    /**
     * DASHBOARD RELATED REST APIs for PreferredDealer remove
     * @return response
     */
    @DELETE("/me/v1/user_data/favorite_dealer")
    suspend fun removePreferredDealer(): Response<BOResponse<Boolean>>

}
