/*
 * Keeps the VIN that the car protocol reports as connected and publishes whether it equals the
 * selected car's VIN. Reads and writes lock on this instance. The observable starts false and is
 * posted only when the VIN actually changes.
 */
package com.base.framework.datasources.impl

import com.base.data.datasources.CarProtocolDataSource
import com.base.data.datasources.db.DBCarDataSource
import com.base.framework.subscription.GenericObservable

class CarProtocolDataSourceImpl(
    private val dbCarDataSource: DBCarDataSource
) : CarProtocolDataSource {

    private var vinConnected: String? = null

    override val isCarProtocolConnectedObservable =
        GenericObservable<Boolean>(false) { it }

    override fun setConnectedVin(vin: String?) {
        synchronized(this) {
            if (vin != vinConnected) {
                vinConnected = vin
                isCarProtocolConnectedObservable.postValue(vin != null && vin == dbCarDataSource.getSelectedCarVin())
            }
        }
    }

    override fun getConnectedVin(): String? {
        synchronized(this) {
            return vinConnected
        }
    }
}
