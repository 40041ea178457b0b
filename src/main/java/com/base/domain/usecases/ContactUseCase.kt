/*
 * Passes values through for contact features. The help phone and getContactFrom come from shared
 * preferences, the log flag comes from resources, and the cars come from the car repository. No
 * value is changed or cached here.
 */
package com.base.domain.usecases

import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.CarRepository
import com.base.domain.repository.ParametersRepository
import com.base.domain.repository.ResourcesRepository
import com.base.domain.repository.SharedPreferenceRepository

class ContactUseCase(
    private val parametersRepository: ParametersRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val carRepository: CarRepository,
    private val resourcesRepository: ResourcesRepository
) {
    fun getPhoneHelp(): String {
        return sharedPreferenceRepository.customerHelpTel()
    }

    fun isLogActivate(): Boolean {
        return resourcesRepository.isLogContactFormActivate()
    }

    fun getContactFrom(): String {
        return sharedPreferenceRepository.getContactFrom()
    }

    /**
     * The list and each entry in it may be null, so callers must handle both.
     */
    fun getUserCars(): List<UserCarMYM?>? {
        return carRepository.listUserCars()
    }

    fun getSelectCar(): UserCarMYM? {
        return carRepository.getSelectedCar()
    }
}
