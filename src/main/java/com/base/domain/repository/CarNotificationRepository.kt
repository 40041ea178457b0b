/*
 * Declares notifications for new trips by VIN and for fuel level from car info. It also declares
 * checks on whether the selected car is BEV or PHEV.
 */
package com.base.domain.repository

import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO

interface CarNotificationRepository {
    fun notifyNewTrips(vin: String)
    fun notifyFuelLevel(userEmail: String, carInfoBO: CarInfoBO)
    fun notifyFuelLevelUpRaised(carInfoBO: CarInfoBO)
    fun isSelectedCarBEV(): Boolean
    fun isSelectedCarPHEV(): Boolean
}
