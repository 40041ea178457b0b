/*
 * Passes calls from the PIN-code dialog straight through to repositories. It reads the selected
 * car from CarRepository, and it gets the trusted phone number and the account-lock state from
 * PimsRepository through callbacks.
 */
package com.base.domain.usecases

import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.CarRepository
import com.base.domain.repository.PimsRepository
import com.base.utils.CallBackListener

class TypeInPinCodeDialogUseCase(
    private val pimsRepository: PimsRepository,
    private val carRepository: CarRepository) {
    /**
     * Read from the repository on every call; nothing is cached here.
     */
    fun getSelectedCar(): UserCarMYM? = carRepository.getSelectedCar()

    /**
     * The argument is a callback listener; the repository hands the phone number String to it
     * instead of returning it.
     */
    fun getTrustedPhoneNumber(phoneNumber: CallBackListener<String>) {
        pimsRepository.getTrustedPhoneNumber(phoneNumber)
    }

    fun isAccountLocked(callback: CallBackListener<String>) {
        pimsRepository.isAccountLocked(callback)
    }
}
