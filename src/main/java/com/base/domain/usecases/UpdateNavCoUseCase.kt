/*
 * Gathers what the update screens need about the selected car, the user and the brand, each read
 * from its repository at call time rather than cached. Car-info lookups pair the user's email with
 * the selected car's VIN, which is null when no car is selected. invoke registers a listener that
 * turns each ResultEvent from the update repository into a UserContractBTAInfoSuccessData before
 * handing it to the caller. register and unregister pass straight through to the repository's bus.
 */
package com.base.domain.usecases

import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.UserContractBTAInfoSuccessData
import com.base.domain.entities.UserContractBTASuccessData
import com.base.domain.repository.CarRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.repository.UpdateNavCoRepository
import com.base.domain.repository.UserPreferenceRepository
import com.base.domain.repository.UserRepository
import com.peldeto.bouser.mym.bo.CarUpdateInfoBO

class UpdateNavCoUseCase(
    private val userRepository: UserRepository,
    private val carRepository: CarRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val updateNavCoRepository: UpdateNavCoRepository,
    private val brandUseCase: GetCurrentBrandUseCase,
    private val userPreferenceRepository: UserPreferenceRepository
) {
    fun getSelectedCar(): UserCarMYM? {
        return carRepository.getSelectedCar()
    }

    /**
     * Passes the VIN as null when no car is selected, so the repository decides what a missing car
     * means.
     */
    fun getCarUpdateInfoForMapcare(type: String): List<CarUpdateInfoBO>? {
        return carRepository.getCarUpdateInfoForMapcare(getUserEmail(), getSelectedCar()?.vin, type)
    }

    fun getCarUpdateInfo(type: String): CarUpdateInfoBO? {
        return carRepository.getCarUpdateInfo(getUserEmail(), getSelectedCar()?.vin, type)
    }

    /**
     * Clears a badge only by writing the given value under the given key; which value counts as
     * cleared is up to the caller.
     */
    fun removeBadgeCount(preferenceKey: String, preferenceValue: String) {
        userPreferenceRepository.updateUserPreference(preferenceKey, preferenceValue)
    }

    fun getUserEmail(): String {
        return userRepository.getUserEmail()
    }

    fun isBrandUpdateEnable(): Boolean {
        return sharedPreferenceRepository.isBrandUpdateEnable()
    }

    fun getBrandUpdateWindowsURL(): String? {
        return sharedPreferenceRepository.getBrandUpdateWindowsURL()
    }

    fun getBrandUpdateMacURL(): String? {
        return sharedPreferenceRepository.getBrandUpdateMacURL()
    }

    /**
     * A missing selected car counts as having no NAC.
     */
    fun hasNac(): Boolean {
        return getSelectedCar()?.hasNac() ?: false
    }

    /**
     * True only when the selected car's protocol eligibilities contain device_nac; a missing car
     * or a missing list gives false.
     */
    fun isNacDevice(): Boolean {
        return getSelectedCar()?.protocolsEligibility?.contains("device_nac") ?: false
    }

    fun isDS(): Boolean {
        return brandUseCase.isDS()
    }

    fun isPeugeot(): Boolean {
        return brandUseCase.isPeugeot()
    }

    /**
     * The listener runs once per event the repository delivers, and each event gets a fresh
     * holder, so fields from one result never carry over to the next.
     */
    operator fun invoke(callbackViewModel: (UserContractBTAInfoSuccessData) -> Unit) {
        updateNavCoRepository.registerCallbackUserContractBTASuccess { resultEvent: ResultEvent<UserContractBTASuccessData> ->
            val contractData = UserContractBTAInfoSuccessData()
            when (resultEvent) {
                is ResultEvent.Success -> {
                    // On success only the payload is set; the error fields keep the holder's own
                    // defaults.
                    contractData.userContractBTASuccessData = resultEvent.value
                }

                is ResultEvent.Failure -> {
                    // A missing error code becomes 0 and a missing label becomes an empty string,
                    // so the caller gets no nulls on failure.
                    contractData.errorCode = resultEvent.errorCode ?: 0
                    contractData.errorLabel = resultEvent.errorLabel ?: ""
                }
            }
            callbackViewModel(contractData)
        }
    }

    fun register() {
        updateNavCoRepository.registerBus()
    }

    fun unregister() {
        updateNavCoRepository.unregisterBus()
    }
}
