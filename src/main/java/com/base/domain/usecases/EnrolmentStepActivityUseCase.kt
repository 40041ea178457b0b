/*
 * Serves the phone-enrolment step: SMS code requests and the trusted phone number go to the PIMS
 * repository, which answers through the caller's callback, while the selected car is read directly
 * from the car repository.
 */
package com.base.domain.usecases

import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.CarRepository
import com.base.domain.repository.PimsRepository
import com.base.utils.CallBackListener

class EnrolmentStepActivityUseCase(
    private val pimsRepository: PimsRepository,
    private val carRepository: CarRepository
) {
    fun requestSMSCode(callback: CallBackListener<Unit>) {
        pimsRepository.requestSMSCodeForPhoneEnrolment(callback)
    }

    fun getSelectedCar(): UserCarMYM? {
        return carRepository.getSelectedCar()
    }

    fun getTrustedPhoneNumber(callback: CallBackListener<String>) {
        pimsRepository.getTrustedPhoneNumber(callback)
    }
}
