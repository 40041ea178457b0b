/*
 * Turns UserProfileService's EventBus-based vehicle lookup and car creation into callback-style
 * methods. getVehicleInfo and addCar store the caller's callback and send a service request, and
 * the matching onEvent handler later wraps the success or error event in a ResultEvent and invokes
 * the stored callback. Only one pending callback per operation is kept, so a second call before
 * its event arrives replaces the first. addCar builds its request from the car cached by the last
 * successful vehicle-info event, so getVehicleInfo has to succeed before addCar.
 */
package com.base.framework.datasources.impl

import com.base.data.datasources.VehicleDataSource
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.toMMX
import com.base.domain.entities.toMym
import com.peldeto.mmx.userprofile.implementation.event.CarInfoSuccessEvent
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService
import com.peldeto.mmx.userprofile.implementation.event.CarInfoErrorEvent
import com.peldeto.mmx.userprofile.implementation.event.UserCarAddedErrorEvent
import com.peldeto.mmx.userprofile.implementation.event.UserCarAddedSuccessEvent
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException
import com.peldeto.mmx.utility.logger.util.Logger
import com.peldeto.mym.utilities.MymService
import com.peldeto.mym.utilities.UnitService
import de.greenrobot.event.EventBus
import java.util.Date

class VehicleDataSourceImpl(
    val userProfile : UserProfileService,
    val unitService: UnitService,
    val mymService: MymService,
    bus: EventBus

) : VehicleDataSource(bus) {

    private var addCarCallback: ((ResultEvent<Unit>) -> Unit)? = null
    private var getVehicleInfoCallback: ((ResultEvent<UserCarMYM>) -> Unit)? = null
    /**
     * Assigned only in the CarInfoSuccessEvent handler; reading it in addCar before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var userCar: UserCarMYM


    override fun registerBus() {
        register()
    }

    override fun unregisterBus() {
        unregister()
    }



    @Throws(NoConnectivityException::class)
    override suspend fun getVehicleInfo(vin: String, callback: (ResultEvent<UserCarMYM>) -> Unit) {
        getVehicleInfoCallback = callback
        // Nothing is returned here; the outcome reaches the caller when the CarInfoSuccessEvent or
        // CarInfoErrorEvent handler invokes the stored callback.
        userProfile.getVehicleInfo(vin, null)

    }

    @Throws(NoConnectivityException::class)
    override suspend fun addCar(mileage: String, callback: (ResultEvent<Unit>) -> Unit) {
        addCarCallback = callback
        val car = userCar.toMMX()
        // The mileage text is parsed as a Float, passed through
        // UnitService.getUnconvertedDistance, then truncated toward zero by toLong, so 1234.9
        // becomes 1234; text that is not a number makes toFloat throw NumberFormatException.
        car.mileage = unitService.getUnconvertedDistance(mileage.toFloat()).toLong()
        car.userEmail = mymService.userEmail
        userProfile.addUserCar(car, Date())
    }

    override fun getAllCars(vin: String): List<UserCarMYM> {
        return userProfile.listUserCars(mymService.userEmail).mapNotNull { it.toMym() }
    }

    // The onEvent handlers are called by the EventBus, which finds them by name.
    fun onEvent(success: CarInfoSuccessEvent) {
        // If the payload converts to null the handler returns early, leaving userCar at its
        // previous value and never invoking the callback.
        userCar = success.userCarBO.toMym() ?: return
        val result = userCar.let { ResultEvent.Success(it) }
        getVehicleInfoCallback?.invoke(result)
        Logger.get().d(
            VehicleDataSourceImpl::class.java,
            "MYM",
            "CarInfoSuccessEvent",
            "onEvent(success: CarInfoSuccessEvent)"
        )
    }

    fun onEvent(error: CarInfoErrorEvent) {
        val result = ResultEvent.Failure(
            error.errorCode
        )
        getVehicleInfoCallback?.invoke(result)
        Logger.get().d(
            VehicleDataSourceImpl::class.java,
            "MYM",
            "CarInfoErrorEvent",
            "onEvent(error: CarInfoErrorEvent)"
        )
    }

    fun onEvent(success: UserCarAddedSuccessEvent) {
        // The newly added car becomes the user's selected car before success is reported.
        userProfile.setSelectedCar(mymService.userEmail, success.userCarBO.vin)
        val result = ResultEvent.Success(Unit)
        addCarCallback?.invoke(result)
        Logger.get().d(
            VehicleDataSourceImpl::class.java,
            "MYM",
            "UserCarAddedSuccessEvent",
            "onEvent(success: UserCarAddedSuccessEvent)"
        )
    }

    fun onEvent(error: UserCarAddedErrorEvent) {
        // The service's error code is passed to the caller unchanged inside a Failure.
        val result = ResultEvent.Failure(
            error.errorCode
        )
        addCarCallback?.invoke(result)
        Logger.get().d(
            VehicleDataSourceImpl::class.java,
            "MYM",
            "UserCarAddedErrorEvent",
            "onEvent(error: UserCarAddedErrorEvent)"
        )
    }
}
