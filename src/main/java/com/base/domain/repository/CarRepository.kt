/*
 * Declares the vehicle repository: lookups, adding and removing cars, mileage, update-info
 * records, UIN lists and which car is selected. Most remote operations are suspend calls that wrap
 * their outcome in ResultEvent, while addVehicleInBO, fetchReloadMapCare and doReloadNacSoftInfo
 * report through a CallBackListener instead. Two default methods build merge-BO views from
 * listUserCars and getSelectedCar through toMMX, so implementers only supply the MYM forms.
 * Selected-car changes and mileage updates are published through GenericObservable instances.
 */
package com.base.domain.repository

import com.base.data.datasources.boModels.Vin
import com.base.domain.entities.O2XVehicleInformationMYM
import com.base.domain.entities.OrderBOMyM
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.UserCarUINMyM
import com.base.framework.subscription.GenericObservable
import com.base.utils.CallBackListener
import com.peldeto.bouser.mym.bo.CarUpdateInfoBO
import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.bouser.mym.rest.mapping.UserVehicle
import com.peldeto.mmx.user.iuser.bo.UserCarUINBO

import java.util.Date

interface CarRepository {
    suspend fun getVehicleInfo(vin: String, language: String): ResultEvent<UserCarMYM>
    /**
     * Returns the remote UserVehicle mapping rather than a UserCarMYM, so callers that need the
     * domain car must convert it themselves.
     */
    suspend fun updateMileageBo( mileage: Long, vin: String, language: String ): ResultEvent<UserVehicle>
    suspend fun addVehicle(vin: String, mileage: Long): ResultEvent<Boolean>
    fun addVehicleInBO(vin: String, mileage: Long, dateMileage: Date, immat: String, addCarCallback: CallBackListener<ResultEvent<UserCarMYM>>)
    suspend fun getVinByOCR(picBase64: String): ResultEvent<Vin>

    /**
     * The VIN is nullable here, while getSelectedCarVin always returns a non-null String.
     */
    fun setSelectedCar(vin: String?)
    /**
     * Unlike the suspend doReload variants, which each yield one CarUpdateInfoBO, this one
     * delivers a list through the callback.
     */
    fun fetchReloadMapCare(vin: String, mapCareInfoCallback: CallBackListener<ResultEvent<List<CarUpdateInfoBO>>>)
    suspend fun doReloadRccUpdateInfo(vin: String) : ResultEvent<CarUpdateInfoBO>
    suspend fun doReloadNacMapInfo(vin: String): ResultEvent<CarUpdateInfoBO>
    suspend fun doReloadAIOUpdateInfo(vin: String): ResultEvent<CarUpdateInfoBO>
    fun doReloadNacSoftInfo(vin: String, nacSoftInfoCallback: CallBackListener<ResultEvent<CarUpdateInfoBO>>)

    fun getSelectedCarChangeObservable(): GenericObservable<Boolean>
    fun getUpdateMileageBoObservable(): GenericObservable<String>
    suspend fun insertOrUpdateO2XVehicleInfo(o2XVehicleInformation: O2XVehicleInformationMYM)
    fun listUserCars(): List<UserCarMYM>
    /**
     * Maps every car from listUserCars through toMMX, so the result keeps the same order and count
     * as that list.
     */
    fun listUserCarsMMX(): List<UserCarMergeBO> = listUserCars().map(UserCarMYM::toMMX)
    fun getUserCar(vin: String): UserCarMYM?
    fun isVehiclePresent(vin: String): Boolean
    fun getSelectedCarVin(): String
    /**
     * The default getSelectedCarMMX below maps this result through toMMX and returns null whenever
     * this returns null.
     */
    fun getSelectedCar(): UserCarMYM?
    fun getSelectedCarMMX(): UserCarMergeBO? = getSelectedCar()?.toMMX()
    fun deleteByCarUpdateInfoDAO(type: String, vin: String)
    suspend fun deleteUserCar(userCarMYM: UserCarMYM): Boolean
    suspend fun updateUserCarWithRemote(car : UserCarMYM)
    fun insertUpdateCarUpdateInfoDAO(car: CarUpdateInfoBO)
    /**
     * Takes the same arguments as getCarUpdateInfoForMapcare but returns one record instead of a
     * list. The VIN may be null.
     */
    fun getCarUpdateInfo( userEmail: String, vin: String?, type: String ): CarUpdateInfoBO?
    suspend fun deleteVehicleBO(vin: String): ResultEvent<Boolean>
    suspend fun deleteCarImage(vin: String): Boolean
    /**
     * Elements are typed nullable, so callers must handle null entries.
     */
    fun getAllVins(): List<String?>
    fun updatePricePerLiter(price: Float?)
    suspend fun usersOwnCar(vin: String): Boolean
    suspend fun deleteOrderVehicleBO(oidInCommand: String): ResultEvent<Boolean>
    fun insertCarUINs(list: List<UserCarUINMyM>, vin: String): Boolean
    suspend fun listCarUINs(vin: String): List<UserCarUINBO>?
    fun deleteCarUINs(vin: String): Boolean
    fun resetCache()
    fun updateCar(car: UserCarMYM): Boolean
    fun updateReview(isReviewSubmitted: Boolean)
    suspend fun usersOwnCarImage(lcdv: String): Boolean
    fun getCarUpdateInfoForMapcare( userEmail: String, vin: String?, type: String ): List<CarUpdateInfoBO>?
    // order
    fun getOrder(): OrderBOMyM?

    // mileage
    fun updateMileage(mileage: Long?)
    fun addVehicleInDB(car: UserCarMYM): Boolean
    suspend fun isCarSync(email: String?, vin: String?): Boolean
}
