package com.base.domain.repository

import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation

/**
 * The remote (LEV) service manager: the selected car's vehicle information and its refresh.
 */
interface RemoteServiceManagerRepository {
    fun setVehicleInfo(selectedLevCar: LRRVehicleInformation)
    fun refreshData(force: Boolean)
}
