/*
 * Takes the selected LEV car's LRRVehicleInformation and refreshes data, with a force flag.
 */
package com.base.data.datasources

import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation

interface RemoteServiceManagerDataSource {
    fun setVehicleInfo(selectedLevCar: LRRVehicleInformation)
    fun refreshData(force: Boolean)
}
