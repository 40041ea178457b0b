/*
 * Serves the find-car feature by delegating to the find-car, car, user and location repositories,
 * mostly keyed on the currently selected car. It reads the saved car location and saves a new one.
 * The read passes a flag telling whether the selected car has an active BTA contract above level
 * 1. The class also resolves addresses and location dates and decides whether the prepare-car item
 * is shown.
 */
package com.peldeto.mym.vehicle.domain.usecases

import android.location.Address
import com.base.domain.repository.CarRepository
import com.base.domain.repository.LocationRepository
import com.base.domain.repository.UserRepository
import com.base.utils.CallBackListener
import com.peldeto.carprotocol.bta.service.LocationBO
import com.peldeto.mym.vehicle.domain.repository.FindCarRepository
import javax.inject.Inject

class FindCarUseCase @Inject constructor(
    private val findCarRepository: FindCarRepository,
    private val carRepository: CarRepository,
    private val userRepository: UserRepository,
    private val locationRepository: LocationRepository
) {
    val selectedCarVin get() = carRepository.getSelectedCarVin()

    /**
     * Passes 1 as maxResult to the repository.
     */
    suspend fun getDisplayCountryAddress(): List<Address> =
        findCarRepository.getCountryAddressList(1)


    fun getLastSavedLocalisation(callBackListener: CallBackListener<LocationBO?>) =
        locationRepository.getSavedLocation(
            carRepository.getSelectedCarVin(),
            hasBTATrackingOrMapping(),
            callBackListener
        )


    fun setLastSavedLocalisation(carLocation: LocationBO?) =
        findCarRepository.setLastSavedLocalisation(carLocation)

    /**
     * False when no car is selected, the car is not BTA compatible, or there is no bta contract.
     * The expression parses as isBTAActive && ((level ?: 0) > 1), so a null level counts as 0: an
     * active contract at level 2 gives true, and at level 1 gives false.
     */
    private fun hasBTATrackingOrMapping() = carRepository.getSelectedCar()?.run {
        if (isBTACompatible()) {
            userRepository.getUserContract(vin, "bta")?.run {
                isBTAActive && level ?: 0 > 1
            } ?: false
        } else
            false
    } ?: false

    /**
     * A null eligibility list makes the contains check null, which is not true, so the result is
     * false. No selected car also gives false. The repository checks run only after device_nac is
     * found.
     */
    fun isPrepareCarItemShown(): Boolean = carRepository.getSelectedCar()?.run {
        protocolsEligibility?.contains("device_nac") == true && findCarRepository.isSendToNavEnable() &&
                findCarRepository.isCEAEligible(this)
    } ?: false

    suspend fun getLocationAddress(carLocation: LocationBO?): String? =
        findCarRepository.getLocationAddress(carLocation)

    suspend fun getCarLocationDateList(): List<String> =
        findCarRepository.getCarLocationDateList()

    /* register to the Bus */
    fun registerBus() = findCarRepository.registerBus()

    /* unregister from the Bus */
    fun unregisterBus() = findCarRepository.unregisterBus()
}
