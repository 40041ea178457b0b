/*
 * Notifies the backend when a car that is not yet CEA eligible connects using the cea protocol.
 * The stored car for the VIN is converted and checked. The update is sent only when the car
 * exists, is not eligible, and the protocol matches "cea" with case ignored.
 */
package com.base.domain.usecases

import com.base.domain.repository.BOUserServiceRepository
import com.base.domain.repository.CarRepository
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility
import com.peldeto.logger.MyMLogger
import java.util.concurrent.TimeUnit

class UpdateCeaMultiprotocolUseCase(
    private val carRepository: CarRepository,
    private val boUserServiceRepository: BOUserServiceRepository
) {

    operator fun invoke(connectedVin: String, connectedProtocol: String) {
        MyMLogger.i("Check if the car protocol has changed")
        val userCarBo = carRepository.getUserCar(connectedVin)?.toMMX()
        if (userCarBo != null && !MymUserCarBOEligibility.isCEAEligible(userCarBo) && connectedProtocol.equals("cea", ignoreCase = true)) {
            MyMLogger.i("Car protocol has changed: call the BO")
            // Timestamp in seconds
            val creationDate = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()).toString()
            boUserServiceRepository.updateCeaMultiprotocol(userCarBo.vin, creationDate)
        }
    }
}
