/*
 * Supplies what the assistance request screen needs: button visibility and enablement, the
 * assistance phone number, spinner lists with their start positions, the user's mobile and the
 * send rule. Each method reads the car, user, parameter or shared-preference repositories
 * directly, and the class keeps no state of its own.
 */
package com.peldeto.mym.assistance.domain.usecases

import com.base.data.datasources.boModels.AssistanceRsaType
import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.CarRepository
import com.base.domain.repository.ParametersRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.repository.UserRepository

class AssistanceRequestUseCase(
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val userRepository: UserRepository, private val carRepository: CarRepository,
    private val parametersRepository: ParametersRepository
) {

    fun isRaiseRequestButtonShown(): Boolean {
        return sharedPreferenceRepository.isAssistanceRsaEnable()
    }

    /**
     * Enabled only when the keep-track id stored for the selected car's VIN is null or empty.
     */
    fun isRaiseRequestButtonEnabled(): Boolean {
        val carSelected = carRepository.getSelectedCar()
        return sharedPreferenceRepository.getIdForKeepTrack(carSelected?.vin).isNullOrEmpty()
    }

    fun getAssistanceNumber(): String {
        // A null or empty stored phone falls back to the parameters repository.
        return sharedPreferenceRepository.getAssistanceBrandPhone().orEmpty().ifEmpty {
            parametersRepository.getAssistanceBrandPhone()
        }
    }

    /**
     * A negative initialPos selects the selected car's index, e.g. -1 with that car at index 2
     * gives 2; no selected car or no VIN match gives 0. return@forEachIndexed only ends the
     * current iteration, so a later car with the same VIN would overwrite the index.
     */
    fun getVehicleSpinnerData(initialPos: Int): Pair<Int, List<UserCarMYM>> {
        val vehicleList = carRepository.listUserCars()
        var defaultPos = initialPos
        if (defaultPos < 0) {
            val defaultCar = carRepository.getSelectedCar()
            defaultCar?.let { car ->
                vehicleList.forEachIndexed { index, userCarMYM ->
                    run {
                        if (userCarMYM.vin == car.vin) {
                            defaultPos = index
                            return@forEachIndexed
                        }
                    }
                }
            }
        }
        defaultPos = if (defaultPos < 0) 0 else defaultPos
        return Pair(defaultPos, vehicleList)
    }

    fun getIncidentSpinnerData(initialPos: Int): Pair<Int, List<AssistanceRsaType>> {
        val incidentList = sharedPreferenceRepository.getAssistanceRsaTypes() ?: listOf()
        val defaultPos: Int
        // An empty list gives -1; otherwise a negative initialPos becomes 0.
        defaultPos = if (incidentList.isEmpty()) {
            -1
        } else {
            if (initialPos > -1) {
                initialPos
            } else {
                0
            }
        }
        return Pair(defaultPos, incidentList)
    }


    fun getUserMobileNumber(): String {
        return userRepository.getUserMobile().orEmpty()
    }

    fun isSendButtonEnabled(isMobileEnabled: Boolean, incidentPosition: Int, vehicleList: List<UserCarMYM>): Boolean {
        // incidentPosition must be above 0, so the entry at index 0 never enables sending.
        return isMobileEnabled && incidentPosition > 0
                && vehicleList.isNotEmpty()
    }
}
