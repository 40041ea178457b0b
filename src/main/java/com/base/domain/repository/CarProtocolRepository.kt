/*
 * Exposes an observable of the car-protocol connection state, plus a connected VIN that can be set
 * and read and may be null.
 */
package com.base.domain.repository

import com.base.framework.subscription.GenericObservable

interface CarProtocolRepository {
    fun getIsCarProtocolConnectedObservable(): GenericObservable<Boolean>
    fun setConnectedVin(vin: String?)
    fun getConnectedVin(): String?
}
