/*
 * Holds the connected VIN, which may be null, and an observable Boolean for the car protocol
 * connection.
 */
package com.base.data.datasources

import com.base.framework.subscription.GenericObservable

interface CarProtocolDataSource {
    val isCarProtocolConnectedObservable: GenericObservable<Boolean>
    fun setConnectedVin(vin: String?)
    fun getConnectedVin(): String?
}
