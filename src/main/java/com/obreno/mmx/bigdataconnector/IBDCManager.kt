/*
 * The methods fall into three groups: configuration (context with an optional environment, brand
 * and VIN), getting the vehicle information by callback or from the saved copy, and clearing it
 * through removal or logout.
 */
package com.obreno.mmx.bigdataconnector

import android.content.Context
import com.obreno.mmx.authent.enums.Brand
import com.obreno.mmx.bigdataconnector.api.models.BDVehicleInformation
import com.obreno.mmx.bigdataconnector.enums.BDEnvironment

/**
 * Public methods of the Big Data SDK (BDFacade and the BDCManagerImpl it builds).
 */
interface IBDCManager {
    fun configure(context: Context?)
    fun configure(context: Context?, environment: BDEnvironment)
    fun configureBrand(brand: Brand?)
    fun configureWithVIN(vin: String?)
    fun getLEVInformation(callback: BDCallback<BDVehicleInformation>?)
    fun getSavedVehicleInformation(): BDVehicleInformation?
    fun removeSavedVehicleInformation()
    fun logout()
}
