/*
 * Notifies new trips by VIN and fuel level from a CarInfoBO, and checks whether the selected car
 * is PHEV or BEV.
 */
package com.base.data.datasources

import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO

interface CarNotificationDataSource {
    fun notifyNewTrips(vin: String)
    fun notifyFuelLevel(userEmail: String, carInfoBO: CarInfoBO)
    fun notifyFuelLevelUpRaised(carInfoBO: CarInfoBO)
    fun isSelectedCarPHEV(): Boolean
    fun isSelectedCarBEV(): Boolean
}
