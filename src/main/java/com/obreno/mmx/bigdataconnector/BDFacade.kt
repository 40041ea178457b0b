package com.obreno.mmx.bigdataconnector

import android.content.Context

import com.google.gson.Gson
import com.obreno.mmx.authent.AuthentManager
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.authent.enums.Brand
import com.obreno.mmx.bigdataconnector.api.BDCHttp
import com.obreno.mmx.bigdataconnector.api.models.BDVehicleInformation
import com.obreno.mmx.bigdataconnector.enums.BDEnvironment
import com.obreno.mmx.bigdataconnector.interactors.InteractorsFactory
import com.obreno.mmx.bigdataconnector.network.RetrofitBuilder
import com.obreno.mmx.bigdataconnector.network.provider.CVSProvider
import com.obreno.mmx.bigdataconnector.utils.extensions.warning

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

import retrofit2.Retrofit

/*
 * This class exposes all public methods to use the Big Data SDK.
 */
object BDFacade : IBDCManager {

    /**
     * Null until the first configure; before that brand and VIN are buffered, getters return null
     * and callbacks are never invoked.
     */
    private var instance: IBDCManager? = null
    private var brand: Brand? = null
    private var vin: String? = null

    @JvmStatic fun getInstance(): BDFacade {
        return this
    }

    /**
     * Used to create interactor manager.
     *
     * @param [context] application context.
     * @param [environment] environment of the user.
     */
    private fun initAll(context: Context, environment: BDEnvironment? = null): IBDCManager {
        // Retrofit

        val authentManager: IAuthentManager = AuthentManager.getInstance()
        // Falls back to the AuthentManager brand only when configureBrand buffered none.
        brand = brand ?: authentManager.brand
        val baseUrl: String = authentManager.baseUrl ?: ""
        val retrofit: Retrofit = RetrofitBuilder.create(context, baseUrl, environment)
        // Only DEV uses the fixed client id; any other or absent environment takes it from
        // AuthentManager.
        val clientId: String = if (environment == BDEnvironment.DEV) "DEV_CLIENT_ID_PLACEHOLDER" else authentManager.clientId ?: ""
        val api = BDCHttp(clientId, retrofit)
        val interactors = InteractorsFactory(
            CoroutineScope(Dispatchers.IO),
            api,
            CVSProvider(authentManager)
        )

        // Storage
        val gson = Gson()

        // Replays the buffered brand and VIN so calls made before configure still reach the new
        // instance.
        return BDCManagerImpl(context, interactors, gson).also {
            brand?.let { brand -> it.configureBrand(brand) }
            vin?.let { vin -> it.configureWithVIN(vin) }
        }
    }

    /*
    * Gives the context to the SDK
    *
    * @param context
    *
    */
    override fun configure(context: Context?) {
        context ?: warning("configure", "context is null").run { return }

        // Built once: a later configure call, even with another environment, keeps the first
        // instance and its environment.
        if (instance == null) {
            instance = initAll(context)
        }

        instance?.configure(context)
    }

    /*
    * Gives the context and the environment to the SDK
    *
    * @param context
    * @param environment
    *
    */
    override fun configure(context: Context?, environment: BDEnvironment) {
        context ?: warning("configure", "context is null").run { return }

        if (instance == null) {
            instance = initAll(context, environment)
        }

        instance?.configure(context, environment)
    }

    /**
     * Configure brand.
     *
     * @param [brand] application [Brand]
     */
    override fun configureBrand(brand: Brand?) {
        // Before configure the brand is only stored for initAll to replay; afterwards it goes
        // straight to the instance.
        instance ?: run {
            this.brand = brand
            return
        }

        instance?.configureBrand(brand)
    }

    /**
     * Configure vin.
     *
     * @param [vin] string vin
     */
    override fun configureWithVIN(vin: String?) {
        // Same buffering as configureBrand; the VIN is replayed in initAll.
        instance ?: run {
            this.vin = vin
            return
        }

        instance?.configureWithVIN(vin)
    }

    /*
    * Request LEV information from Big Data
    * CallBack BDVehicleInformation interface
    * @param callback: call when BigData return the LEV information
    *
    * */
    override fun getLEVInformation(callback: BDCallback<BDVehicleInformation>?) = instance?.getLEVInformation(callback) ?: Unit

    /*
    * Get the LEV (Big Data SDK) information
    *
    * @return BDVehicleInformation?
    *
    * */
    override fun getSavedVehicleInformation(): BDVehicleInformation? = instance?.getSavedVehicleInformation()

    /*
    * Remove the LEV (Big Data SDK) information
    *
    * */
    override fun removeSavedVehicleInformation() = instance?.removeSavedVehicleInformation() ?: Unit

    /*
    * Clear LEV (Big Data SDK) information data
    *
    * */
    override fun logout() = instance?.logout() ?: Unit
}
