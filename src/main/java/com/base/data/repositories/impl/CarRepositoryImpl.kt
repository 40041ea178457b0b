/*
 * Routes car operations to one of three data sources. DBCarDataSource handles local reads and
 * writes of user cars, selection, mileage, update info and O2X data. BOCarDataSource handles
 * remote calls for adding, deleting, reloading and OCR, and DBUserCarUINDataSource handles UIN
 * lists. The class keeps no state, so any cache or selection lives in those sources. Remote calls
 * come in two styles: some take a CallBackListener and return at once, others are suspend
 * functions that return a ResultEvent and must run in a coroutine. Nothing here copies data
 * between database and remote, so callers combine calls such as addVehicleInBO and addVehicleInDB
 * themselves.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.boModels.BOCarDataSource
import com.base.data.datasources.boModels.Vin
import com.base.data.datasources.db.DBCarDataSource
import com.base.data.datasources.db.DBUserCarUINDataSource
import com.base.domain.entities.O2XVehicleInformationMYM
import com.base.domain.entities.OrderBOMyM
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.UserCarUINMyM
import com.base.domain.repository.CarRepository
import com.base.framework.subscription.GenericObservable
import com.base.utils.CallBackListener
import com.peldeto.bouser.mym.bo.CarUpdateInfoBO
import com.peldeto.bouser.mym.rest.mapping.UserVehicle
import com.peldeto.mmx.user.iuser.bo.UserCarUINBO
import java.util.Date

class CarRepositoryImpl(
    private val dbCarDataSource: DBCarDataSource,
    private val boCarDataSource: BOCarDataSource,
    private val dBUserCarUINDataSource: DBUserCarUINDataSource
) : CarRepository {

    /**
     * Null when the database source has no selected car, whereas getSelectedCarVin's non-null
     * String type cannot signal absence with null.
     */
    override fun getSelectedCar(): UserCarMYM? = dbCarDataSource.getSelectedCar()

    override fun getSelectedCarVin(): String = dbCarDataSource.getSelectedCarVin()

    /**
     * This callback variant delivers a ResultEvent carrying the created UserCarMYM through
     * addCarCallback. The suspend addVehicle near the end takes only vin and mileage and yields
     * just a Boolean.
     */
    override fun addVehicleInBO(
        vin: String,
        mileage: Long,
        dateMileage: Date,
        immat: String,
        addCarCallback: CallBackListener<ResultEvent<UserCarMYM>>
    ) {
        boCarDataSource.addVehicle(vin, mileage, dateMileage, immat, addCarCallback)
    }

    /**
     * Unlike the single-result reloads below, map care info comes back through the callback as a
     * list of CarUpdateInfoBO.
     */
    override fun fetchReloadMapCare(
        vin: String,
        mapCareInfoCallback: CallBackListener<ResultEvent<List<CarUpdateInfoBO>>>
    ) {
        boCarDataSource.fetchReloadMapCare(vin, mapCareInfoCallback)
    }

    override suspend fun doReloadRccUpdateInfo(vin: String): ResultEvent<CarUpdateInfoBO> =
       boCarDataSource.doReloadRccUpdateInfo(vin)

    override suspend fun doReloadAIOUpdateInfo(vin: String): ResultEvent<CarUpdateInfoBO> =
       boCarDataSource.doReloadAIOUpdateInfo(vin)

    /**
     * Of the four doReload methods, this Nac soft reload is the only one that uses a callback
     * instead of suspending.
     */
    override fun doReloadNacSoftInfo(
        vin: String,
        nacSoftInfoCallback: CallBackListener<ResultEvent<CarUpdateInfoBO>>
    ) {
        boCarDataSource.doReloadNacSoftInfo(vin, nacSoftInfoCallback)
    }

    override suspend fun doReloadNacMapInfo(vin: String): ResultEvent<CarUpdateInfoBO> =
        boCarDataSource.doReloadNacMapInfo(vin)

    /**
     * Writes only to the local database, and the Boolean is the insert result from that source, so
     * nothing here registers the car remotely.
     */
    override fun addVehicleInDB(car: UserCarMYM): Boolean = dbCarDataSource.insertVehicle(car)

    override suspend fun deleteVehicleBO(vin: String): ResultEvent<Boolean> =
        boCarDataSource.deleteVehicle(vin)

    override suspend fun deleteOrderVehicleBO(oidInCommand: String): ResultEvent<Boolean> {
        return boCarDataSource.deleteOrderVehicle(oidInCommand)
    }

    override fun isVehiclePresent(vin: String): Boolean = dbCarDataSource.isVehiclePresent(vin)

    /**
     * Accepts null and forwards it unchanged to the database source, which also supplies
     * getSelectedCarChangeObservable.
     */
    override fun setSelectedCar(vin: String?) = dbCarDataSource.setSelectedCar(vin)

    /**
     * UIN rows are keyed by VIN and go through DBUserCarUINDataSource, not through the car
     * database source.
     */
    override fun deleteCarUINs(vin: String): Boolean = dBUserCarUINDataSource.deleteCarUINs(vin)

    /**
     * Suspends and may return null as well as an empty list, so callers must handle both.
     */
    override suspend fun listCarUINs(vin: String): List<UserCarUINBO>? = dBUserCarUINDataSource.listCarUINs(vin)

    override fun getUserCar(vin: String): UserCarMYM? = dbCarDataSource.getUserCar(vin)

    override fun updateCar(car: UserCarMYM): Boolean = dbCarDataSource.updateCar(car)

    override fun insertCarUINs(list: List<UserCarUINMyM>, vin: String): Boolean =
        dBUserCarUINDataSource.insertCarUINs(list, vin)

    override fun listUserCars(): List<UserCarMYM> = dbCarDataSource.listUserCars()

    override suspend fun getVinByOCR(picBase64: String): ResultEvent<Vin> =
        boCarDataSource.getVinByOCR(picBase64)

    override fun resetCache() = dbCarDataSource.resetCache()

    override fun getSelectedCarChangeObservable(): GenericObservable<Boolean> =
        dbCarDataSource.getSelectedCarChangeObservable()

    override suspend fun updateUserCarWithRemote(car: UserCarMYM) =
        dbCarDataSource.updateUserCarWithRemote(car)

    /**
     * Like updateReview, getOrder and updatePricePerLiter, this takes no VIN or car, so the
     * database source alone decides which record is affected; a null mileage is forwarded
     * unchanged.
     */
    override fun updateMileage(mileage: Long?) = dbCarDataSource.updateMileage(mileage)

    override fun updateReview(isReviewSubmitted: Boolean) =
        dbCarDataSource.updateReview(isReviewSubmitted)

    override fun getOrder(): OrderBOMyM? = dbCarDataSource.getOrder()

    override fun updatePricePerLiter(price: Float?) =
        dbCarDataSource.updatePricePerLiter(price)

    override suspend fun isCarSync(email: String?, vin: String?): Boolean =
        dbCarDataSource.isCarSync(email, vin)

    override suspend fun deleteUserCar(userCarMYM: UserCarMYM): Boolean =
        dbCarDataSource.deleteUserCar(userCarMYM)

    override suspend fun usersOwnCar(vin: String): Boolean = dbCarDataSource.usersOwnCar(vin)

    override suspend fun deleteCarImage(vin: String): Boolean =
        dbCarDataSource.deleteCarImage(vin)

    override suspend fun usersOwnCarImage(lcdv: String): Boolean =
        dbCarDataSource.usersOwnCarImage(lcdv)

    /**
     * Looks up one stored update record by user email, VIN and type. getCarUpdateInfoForMapcare
     * below takes the same three arguments but returns a list.
     */
    override fun getCarUpdateInfo(
        userEmail: String,
        vin: String?,
        type: String
    ): CarUpdateInfoBO? = dbCarDataSource.getCarUpdateInfo(userEmail, vin, type)

    override fun getCarUpdateInfoForMapcare(
        userEmail: String,
        vin: String?,
        type: String
    ): List<CarUpdateInfoBO>? =
        dbCarDataSource.getCarUpdateInfoForMapcare(userEmail, vin, type)

    override fun deleteByCarUpdateInfoDAO(type: String, vin: String) =
        dbCarDataSource.deleteByCarUpdateInfoDAO(type, vin)

    override fun insertUpdateCarUpdateInfoDAO(car: CarUpdateInfoBO) =
        dbCarDataSource.insertUpdateCarUpdateInfoDAO(car)

    override suspend fun insertOrUpdateO2XVehicleInfo(o2XVehicleInformation: O2XVehicleInformationMYM) {
        dbCarDataSource.insertOrUpdateO2XVehicleInfo(o2XVehicleInformation)
    }

    override suspend fun addVehicle(vin: String, mileage: Long): ResultEvent<Boolean> =
        boCarDataSource.addVehicle(vin, mileage)

    override suspend fun getVehicleInfo(vin: String, language: String): ResultEvent<UserCarMYM> =
        boCarDataSource.getVehicleInfo(vin, language)

    /**
     * The VIN and language reach the remote call unchanged. The result carries a UserVehicle, not
     * a UserCarMYM.
     */
    override suspend fun updateMileageBo(
        mileage: Long,
        vin: String,
        language: String
    ): ResultEvent<UserVehicle> {
        return boCarDataSource.updateBoMileage(mileage, vin, language)
    }

    override fun getUpdateMileageBoObservable(): GenericObservable<String> {
        return boCarDataSource.getUpdateMileageBOObservable()
    }

    /**
     * Elements may be null, so callers that need real VINs must skip the null entries.
     */
    override fun getAllVins(): List<String?> {
        return dbCarDataSource.getAllVins()
    }
}
