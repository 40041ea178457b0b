/*
 * Contract for the user's locally stored cars. It covers listing, inserting, updating and deleting
 * cars, and tracks which car is selected. It also keeps per-car update records, images, the order
 * and O2X vehicle information. The selected car can be read as an object or as its VIN, changed
 * through setSelectedCar and observed through a GenericObservable. Some methods block and others
 * suspend, so the suspend ones need a coroutine.
 */
package com.base.data.datasources.db

import com.base.domain.entities.O2XVehicleInformationMYM
import com.base.domain.entities.OrderBOMyM
import com.base.domain.entities.UserCarMYM
import com.base.framework.subscription.GenericObservable
import com.peldeto.bouser.mym.bo.CarUpdateInfoBO

interface DBCarDataSource {
    fun getAllVins(): List<String>
    fun getSelectedCar(): UserCarMYM?
    fun isVehiclePresent(vin: String): Boolean
    fun insertVehicle(car: UserCarMYM): Boolean
    fun getUserCar(vin: String): UserCarMYM?
    fun listUserCars(): List<UserCarMYM>

    fun getSelectedCarChangeObservable(): GenericObservable<Boolean>
    fun getSelectedCarVin(): String
    fun setSelectedCar(vin: String?)
    fun deleteByCarUpdateInfoDAO(type: String, vin: String)
    suspend fun isCarSync(email: String?, vin: String?): Boolean
    suspend fun usersOwnCarImage(lcdv: String): Boolean
    suspend fun deleteCarImage(vin: String): Boolean
    fun updateReview(isReviewSubmitted: Boolean)
    suspend fun updateUserCarWithRemote(car: UserCarMYM)
    suspend fun deleteUserCar(userCarMYM: UserCarMYM): Boolean
    suspend fun usersOwnCar(vin: String): Boolean
    fun updateCar(car: UserCarMYM): Boolean
    fun resetCache()
    fun getCarUpdateInfo(userEmail: String, vin: String?, type: String): CarUpdateInfoBO?
    fun getCarUpdateInfoForMapcare(userEmail: String, vin: String?, type: String): List<CarUpdateInfoBO>?
    fun insertUpdateCarUpdateInfoDAO(car: CarUpdateInfoBO)
    fun getO2XVehicleInformation(vin: String): O2XVehicleInformationMYM?
    suspend fun insertOrUpdateO2XVehicleInfo(o2XVehicleInformation: O2XVehicleInformationMYM, vin: String? = getSelectedCarVin()): Boolean

    fun getOrder(): OrderBOMyM?

    fun updateMileage(mileage: Long?)

    fun updatePricePerLiter(price: Float?)
}
