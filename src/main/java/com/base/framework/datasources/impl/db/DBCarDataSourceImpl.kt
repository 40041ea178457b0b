/*
 * Keeps the user's cars in the local database through CarDAO, with most lookups scoped to the
 * email from DBUserDataSource, and passes car-update and O2X vehicle records through to
 * BOUserService. The selected car is cached in one field. It is loaded lazily with its order
 * attached, and resetCache, setSelectedCar and updateCar clear it. The mileage, price and review
 * updaters read the selected car, change one field and save it through updateCar.
 */
package com.base.framework.datasources.impl.db

import com.base.data.datasources.db.DBCarDataSource
import com.base.data.datasources.db.DBOrderDataSource
import com.base.data.datasources.db.DBUserDataSource
import com.base.domain.entities.O2XVehicleInformationMYM
import com.base.domain.entities.OrderBOMyM
import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.toMym
import com.base.framework.subscription.GenericObservable
import com.base.framework.subscription.SelectedVehicleSubscription
import com.peldeto.bouser.mym.bo.CarUpdateInfoBO
import com.peldeto.bouser.mym.impl.service.BOUserService
import com.peldeto.mmx.userprofile.implementation.dao.CarDAO

class DBCarDataSourceImpl(private val carDAO: CarDAO,
                          private val dbUserDataSource: DBUserDataSource,
                          private val dbOrderDataSource : DBOrderDataSource,
                          private val boUserService: BOUserService,
                          private val selectedVehicleSubscription: SelectedVehicleSubscription) : DBCarDataSource {

    /**
     * Volatile because resetCache clears the field without taking the lock, and the synchronized
     * getters must see that cleared value.
     */
    @Volatile
    private var selectedCar: UserCarMYM? = null

    @Synchronized
    override fun getSelectedCar(): UserCarMYM? {
        // The field is null before the first load or after a reset. If the DAO finds no selected
        // car it stays null, and the next call queries again.
        if (selectedCar == null) {
            selectedCar = carDAO.getSelectedCar(dbUserDataSource.getUserEmail())?.toMym()
            // An order is fetched only when orderId is non-empty. It is looked up by the car's VIN
            // and the fixed type USER_CAR_ORDER, then stored on the cached object.
            selectedCar?.takeIf { !it.orderId.isNullOrEmpty() }?.also {
                it.orderBOMyM = dbOrderDataSource.getOrder(it.vin, "USER_CAR_ORDER")
            }
        }
        return selectedCar?.copy()
    }

    @Synchronized
    override fun getSelectedCarVin(): String {
        // Returns an empty string when no car is selected, and getOrder passes that value on
        // unchanged.
        return getSelectedCar()?.vin ?: ""
    }

    override fun insertVehicle(car: UserCarMYM): Boolean {
        return carDAO.insertCar(car.toMMX())
    }

    override fun isVehiclePresent(vin: String): Boolean {
        return carDAO.isVehiclePresent(dbUserDataSource.getUserEmail(), vin)
    }

    @Synchronized
    override fun setSelectedCar(vin: String?) {
        // A null VIN leaves the stored selection alone but still clears the cache.
        if (vin != null)
            carDAO.setSelectedCar(dbUserDataSource.getUserEmail(), vin)
        resetCache()
    }

    override fun getSelectedCarChangeObservable(): GenericObservable<Boolean> {
        return selectedVehicleSubscription.selectedCarChangedObservable
    }

    override fun getAllVins(): List<String> = carDAO.getAllVins(dbUserDataSource.getUserEmail())

    override fun getUserCar(vin: String): UserCarMYM? {
        return carDAO.getUserCar(dbUserDataSource.getUserEmail(), vin)?.toMym()
    }

    override suspend fun updateUserCarWithRemote(car: UserCarMYM) {
        carDAO.updateUserCarWithRemote(car.toMMX())
    }

    @Synchronized
    override fun updateCar(car: UserCarMYM): Boolean {
        // The cache is cleared before the write whatever its result, so the next getSelectedCar
        // rereads the row.
        resetCache()
        return carDAO.updateUserCar(car.toMMX())
    }

    override fun updateMileage(mileage: Long?) {
        // Does nothing when no car is selected. Otherwise the new mileage, null included, is set
        // and saved, and updateCar clears the cache.
        getSelectedCar()?.also {
            it.mileage = mileage
            updateCar(it)
        }
    }

    override fun updatePricePerLiter(price: Float?) {
        getSelectedCar()?.also {
            it.pricePerLiter = price
            updateCar(it)
        }
    }

    override fun updateReview(isReviewSubmitted: Boolean) {
        getSelectedCar()?.also {
            it.isReviewSubmitted = isReviewSubmitted
            updateCar(it)
        }
    }

    override fun listUserCars(): List<UserCarMYM> {
        // mapNotNull drops any entry whose conversion to the domain model yields null.
        return carDAO.listUserCars(dbUserDataSource.getUserEmail()).mapNotNull { it.toMym() }
    }

    override fun resetCache() {
        selectedCar = null
    }

    override fun getOrder(): OrderBOMyM? {
        // Uses the same fixed order type that getSelectedCar uses when it attaches an order.
        return dbOrderDataSource.getOrder(getSelectedCarVin(), "USER_CAR_ORDER")
    }

    /**
     * A null VIN or email returns false without querying the DAO.
     */
    override suspend fun isCarSync(email: String?, vin: String?): Boolean {
        return if (email == null || vin == null) false else carDAO.isCarSync(email, vin)
    }

    override suspend fun deleteUserCar(userCarMYM: UserCarMYM): Boolean {
        return carDAO.deleteUserCar(userCarMYM.toMMX())
    }

    override suspend fun usersOwnCar(vin: String): Boolean {
        return carDAO.usersOwnCar(vin)
    }

    override suspend fun deleteCarImage(vin: String): Boolean {
        return carDAO.deleteCarImage(vin)
    }

    override suspend fun usersOwnCarImage(lcdv: String): Boolean {
        return carDAO.usersOwnCarImage(lcdv)
    }

    override fun getCarUpdateInfo(userEmail: String, vin: String?, type: String): CarUpdateInfoBO? {
        return boUserService.getCarUpdateInfo(userEmail, vin, type)
    }

    override fun getCarUpdateInfoForMapcare(userEmail: String, vin: String?,
                                            type: String): List<CarUpdateInfoBO>? {
        return boUserService.getCarUpdateInfoForMapcare(userEmail, vin, type)
    }

    override fun deleteByCarUpdateInfoDAO(type: String, vin: String) {
        boUserService.deleteByCarUpdateInfoDAO(type, vin)
    }

    override fun insertUpdateCarUpdateInfoDAO(car: CarUpdateInfoBO) {
        boUserService.insertUpdateCarUpdateInfoDAO(car)
    }

    override fun getO2XVehicleInformation(vin: String): O2XVehicleInformationMYM? {
        return boUserService.getO2XVehicleInformation(vin)?.toMym()
    }

    override suspend fun insertOrUpdateO2XVehicleInfo(o2XVehicleInformation: O2XVehicleInformationMYM, vin: String?): Boolean{
        return boUserService.insertOrUpdate(o2XVehicleInformation.toMMX(),vin)
    }
}
