/*
 * Implements the manager behind the facade by keeping a brand, a VIN and a Storage built from
 * SharedPreferences. configureWithVIN builds the storage, so it must run before the saved-data
 * calls do anything. While storage is null those calls return null or do nothing.
 * getLEVInformation checks the callback, brand and VIN in that order, then runs the LEV interactor
 * with the current storage. It maps the interactor result onto the callback.
 */
package com.obreno.mmx.bigdataconnector

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.obreno.mmx.authent.enums.Brand
import com.obreno.mmx.bigdataconnector.api.models.BDVehicleInformation
import com.obreno.mmx.bigdataconnector.enums.BDEnvironment
import com.obreno.mmx.bigdataconnector.interactors.InteractorsFactory
import com.obreno.mmx.bigdataconnector.interactors.models.InteractorResult
import com.obreno.mmx.bigdataconnector.models.BDCError
import com.obreno.mmx.bigdataconnector.storage.Storage
import com.obreno.mmx.bigdataconnector.utils.extensions.debug
import com.obreno.mmx.bigdataconnector.utils.extensions.verbose
import com.obreno.mmx.bigdataconnector.utils.extensions.warning

/*
 * This class is used by [BDFacade] to process the methods.
 */
internal class BDCManagerImpl(private val context: Context, private val interactors: InteractorsFactory, private val gson: Gson) : IBDCManager {

    /**
     * Set only through configureBrand; while null, getLEVInformation fails with
     * MissingParams("brand").
     */
    private var brand: Brand? = null
    private var vin: String? = null

    /**
     * Stays null until configureWithVIN runs, and each later call to it replaces the previous
     * instance.
     */
    private var storage: Storage? = null

    /**
     * Both configure overloads only log, because the Context used for preferences comes from the
     * constructor.
     */
    override fun configure(context: Context?) = verbose("configure")
    override fun configure(context: Context?, environment: BDEnvironment) = verbose("configure", "environment: ${environment.name}")

    override fun configureBrand(brand: Brand?) {
        verbose("configureBrand", "brand: $brand")
        this.brand = brand
    }

    override fun configureWithVIN(vin: String?) {
        verbose("configureWithVIN", "vin: $vin")
        this.vin = vin

        // Storage combines a fixed vehicle-information file, a file named after the VIN itself and
        // the shared application file, so each VIN gets its own preferences file.
        val levSharedPreferences: SharedPreferences = context.getSharedPreferences("LRR_vehicle_information", Context.MODE_PRIVATE)
        val levVinSharedPreferences: SharedPreferences = context.getSharedPreferences(vin, Context.MODE_PRIVATE)
        val userSharedPreferences :SharedPreferences = context.getSharedPreferences(APPLICATION_V2_PREF_NAME, Context.MODE_PRIVATE)

        storage = Storage(levSharedPreferences, levVinSharedPreferences, userSharedPreferences, gson)
    }

    /*
    * Request LEV information from Big Data
    * CallBack BDVehicleInformation interface
    * @param callback: call when BigData return the LEV information
    *
    * */
    override fun getLEVInformation(callback: BDCallback<BDVehicleInformation>?) {
        verbose("getLEVInformation")
        // The run block's return exits getLEVInformation itself, because a null callback leaves
        // nowhere to report.
        callback ?: warning("getLEVInformation", "callback is null").run { return }

        // Brand is checked before the VIN, so when both are missing only "brand" is reported.
        val brand = brand ?: warning("getLEVInformation", "brand is null, please configureBrand").run {
            return callback.onFailure(BDCError.MissingParams("brand"))
        }

        // A missing VIN is reported through the callback as MissingParams.
        val vin = vin ?: warning("getLEVInformation", "vin is null, please configureWithVIN").run {
            return callback.onFailure(BDCError.MissingParams("vin"))
        }

        // A non-null vin means configureWithVIN ran, and that method always assigns storage, so a
        // non-null storage is passed here.
        interactors.levInformation(storage).execute(vin, brand) {
            debug("getLEVInformation::result", "$it")
            when (it) {
                is InteractorResult.Success -> callback.onSuccess(it.response)
                is InteractorResult.Failed -> callback.onFailure(it.error)
            }
        }
    }

    /*
    * Get the LEV (Big Data SDK) information
    *
    * @return BDVehicleInformation?
    *
    * */
    override fun getSavedVehicleInformation(): BDVehicleInformation? {
        verbose("getSavedVehicleInformation")
        // Returns null whenever no VIN has been configured.
        return storage?.getVehicleInformation()
    }

    /*
    * Remove the LEV (Big Data SDK) information
    *
    * */
    override fun removeSavedVehicleInformation() {
        verbose("removeSavedVehicleInformation")
        storage?.removeVehicleInformation()
    }

    /*
    * Clear LEV (Big Data SDK) information data
    *
    * */
    override fun logout() {
        verbose("logout")
        // Only the stored data is cleared, while brand, vin and the Storage reference stay set for
        // later calls.
        storage?.clear()
    }
}
