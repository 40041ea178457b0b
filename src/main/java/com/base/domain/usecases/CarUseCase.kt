/*
 * Keeps the user's stored cars in line with vehicle lists from a remote source, using
 * CarRepository as the store. saveUserVehicles adds unknown VINs, and
 * syncVehiclesNotPresentAnymore removes stored cars that are missing from the list. Removal goes
 * through deleteVehicle, which also drops the user's contract and, once no user owns the VIN, the
 * car image. A selected remote vehicle is converted with the current brand's car maker, marked as
 * synced and written together with its connected services.
 */
package com.base.domain.usecases

import com.base.data.datasources.boModels.SelectedVehicle
import com.base.data.datasources.boModels.ServicesConnectedItem
import com.base.data.datasources.boModels.VehiclesItem
import com.base.domain.entities.CarInfoMyM
import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.toMym
import com.base.domain.repository.CarHelperRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.ServicesConnectedRepository
import com.base.domain.repository.UserRepository
import com.base.utils.CallBackListener
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility
import com.peldeto.mmx.user.iuser.bo.UserCarBO

class CarUseCase(
    private val carRepository: CarRepository,
    private val brandUseCase: GetCurrentBrandUseCase,
    private val servicesConnectedRepository: ServicesConnectedRepository,
    private val userRepository: UserRepository,
    private val carHelperRepository: CarHelperRepository
) {

    fun setVehicleAsSelected(vin: String?) {
        carRepository.setSelectedCar(vin)
    }

    fun isExistVINO2X(): Boolean {
        val userCars = carRepository.listUserCars()
        for (car in userCars) {
            // Each stored car is converted with toMMX for the eligibility check; returns at the
            // first eligible car, and false for an empty list.
            if (MymUserCarBOEligibility.isO2XEligible(car.toMMX() as UserCarBO)) {
                return true
            }
        }
        return false
    }

    suspend fun isCarSync(userEmail: String?, vin: String?): Boolean {
        return carRepository.isCarSync(userEmail, vin)
    }

    fun getLcdvs(): List<String> {
        // LCDV codes are collected only for the DS brand, otherwise empty even when cars exist;
        // null codes are skipped and duplicates kept.
        if (!brandUseCase.isDS()) return emptyList()
        val userCars = carRepository.listUserCars()
        val lcdvs = mutableListOf<String>()
        for (car in userCars) {
            car.lcdv?.let { lcdvs.add(it) }
        }
        return lcdvs
    }

    fun saveUserVehicles(vehicles: List<VehiclesItem?>?, userEmail: String?) {
        vehicles?.let { vehiclesList ->
            userEmail?.let { email ->
                for (vItem in vehiclesList) {
                    val userCar = vItem?.toMym(email)
                    // Existing VINs are not updated here, only new ones added; null items or a
                    // null email add nothing.
                    if (userCar != null && !carRepository.isVehiclePresent(userCar.vin)) {
                        carRepository.addVehicleInDB(userCar)
                    }
                }
            }
        }
    }

    /**
     * Deletes the stored cars that no longer appear in [vehicles] and returns them.
     */
    suspend fun syncVehiclesNotPresentAnymore(
        userEmail: String?,
        vehicles: List<VehiclesItem?>?
    ): List<UserCarMYM> {
        // A null email or list deletes nothing and returns empty. Example: stored VINs A, B, C and
        // list A, C delete and return B.
        return userEmail?.let { email ->
            vehicles?.let { vehiclesList ->
                val invalidCars = mutableListOf<UserCarMYM>()
                // Every list item is converted and compared by VIN for each stored car.
                carRepository.listUserCars().forEach { vehicle ->
                    val found = vehiclesList.any { item ->
                        item?.toMym(email)?.vin == vehicle.vin
                    }
                    if (!found) {
                        deleteVehicle(vehicle)
                        invalidCars.add(vehicle)
                    }
                }
                invalidCars
            }
        } ?: emptyList()
    }

    suspend fun saveUserSelectedVehicle(
        userEmail: String?,
        vehicle: SelectedVehicle?
    ) {
        if (vehicle != null && userEmail != null) {
            // Without a car maker for the current brand nothing is saved or selected.
            getUserCarMYM(userEmail, vehicle)?.let { userCar ->
                userCar.isSync = true
                carRepository.updateUserCarWithRemote(userCar)
                // Unlike saveUserSelectedVehicleForVin, this also makes the car the selected one.
                carRepository.setSelectedCar(userCar.vin)
                saveServicesConnected(userCar.vin, vehicle.servicesConnected)
            }
        }
    }

    private fun getUserCarMYM(userEmail: String, vehicle: SelectedVehicle): UserCarMYM? {
        return brandUseCase.getEnumCarMaker()?.let {
            vehicle.toMym(userEmail, it)
        }
    }

    /**
     * Returns the saved car without changing the selection, or null when an argument or the car
     * maker is missing.
     */
    suspend fun saveUserSelectedVehicleForVin(
        userEmail: String?,
        vehicle: SelectedVehicle?
    ): UserCarMYM? {
        return if (vehicle != null && userEmail != null) {
            getUserCarMYM(userEmail, vehicle)?.let { userCar ->
                userCar.isSync = true
                carRepository.updateUserCarWithRemote(userCar)
                saveServicesConnected(userCar.vin, vehicle.servicesConnected)
                userCar
            }
        } else {
            null
        }
    }

    suspend fun saveServicesConnected(vin: String?, servicesConnectedList: List<ServicesConnectedItem?>?) {
        if (servicesConnectedList != null && vin != null) {
            // Clearing first makes the stored services mirror the list: an empty list removes them
            // all, while a null list leaves them untouched.
            servicesConnectedRepository.deleteByVin(vin)
            servicesConnectedList.forEach { service ->
                service?.toMym(vin)?.let { mym ->
                    servicesConnectedRepository.insertOrUpdate(mym)
                }
            }
        }
    }

    suspend fun deleteVehicle(userCarMYM: UserCarMYM) {
        userCarMYM.userEmail?.let { userEmail ->
            val removed = carRepository.deleteUserCar(userCarMYM)
            // Contract and image cleanup runs only when the store reports a removal; a car with a
            // null email is left in place.
            if (removed) {
                userRepository.deleteUserContract(userEmail, userCarMYM.vin)
                // The image is kept while another user still owns the same VIN.
                if (!carRepository.usersOwnCar(userCarMYM.vin)) deleteCarImage(userCarMYM.vin, userCarMYM.lcdv)
            }
        }
    }

    suspend fun deleteCarImage(vin: String?, lcdv: String?): Boolean {
        return vin?.let { v ->
            carRepository.deleteCarImage(v).also { isDeleted ->
                if (isDeleted) {
                    // The cache entry is removed only after the image deletion succeeds and when
                    // an LCDV is known; a null VIN returns false.
                    lcdv?.let {
                        carHelperRepository.removeCarImageFromCache("car_lcdv_$it")
                    }
                }
            }
        } ?: false
    }

    fun getLastCarInfo(callback: CallBackListener<CarInfoMyM?>) {
        // The result arrives through the callback, for the currently selected VIN.
        carHelperRepository.getLastCarInfo(
            carRepository.getSelectedCarVin(),
            callback
        )
    }

    fun getVehicleShortName(vin: String): String {
        // Falls back to the VIN itself when no stored car matches; if several match, the last one
        // wins.
        var shortName: String = vin
        carRepository.listUserCars().forEach { car ->
            if (car.vin == vin) {
                shortName = car.shortModel.toString()
            }
        }
        return shortName
    }

    fun hasRealVIN(): Boolean {
        // A selected car whose VIN equals its order id counts as having no real VIN; no selection
        // gives false.
        return carRepository.getSelectedCar()?.let {
            it.vin != it.orderId
        } ?: false
    }
}
