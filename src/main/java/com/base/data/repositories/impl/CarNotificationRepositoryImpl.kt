/*
 * Passes car notification requests and the selected car's drivetrain checks straight to
 * CarNotificationDataSource, adding no logic or state of its own.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.CarNotificationDataSource
import com.base.domain.repository.CarNotificationRepository
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO

class CarNotificationRepositoryImpl(private val carNotificationDataSource: CarNotificationDataSource) :
    CarNotificationRepository {
    override fun notifyNewTrips(vin: String) {
        carNotificationDataSource.notifyNewTrips(vin)
    }

    /**
     * Only this fuel level notification takes the user's email; notifyFuelLevelUpRaised gets just
     * the car info.
     */
    override fun notifyFuelLevel(userEmail: String, carInfoBO: CarInfoBO) {
        carNotificationDataSource.notifyFuelLevel(userEmail, carInfoBO)
    }

    override fun notifyFuelLevelUpRaised(carInfoBO: CarInfoBO) {
        carNotificationDataSource.notifyFuelLevelUpRaised(carInfoBO)
    }

    /**
     * Both drivetrain checks take no VIN, so the data source alone decides which car counts as
     * selected.
     */
    override fun isSelectedCarPHEV(): Boolean = carNotificationDataSource.isSelectedCarPHEV()

    override fun isSelectedCarBEV(): Boolean = carNotificationDataSource.isSelectedCarBEV()
}
