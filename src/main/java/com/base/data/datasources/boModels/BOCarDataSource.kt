/*
 * Abstract contract for vehicle operations: adding, reading and deleting vehicles, updating
 * mileage, reading a Vin from a base64 picture string, and reloading several kinds of update info.
 * Most members are suspend functions returning a ResultEvent. The addVehicle overload that takes a
 * mileage date, doReloadNacSoftInfo and fetchReloadMapCare report through a callback instead, and
 * getUpdateMileageBOObservable exposes a GenericObservable of strings.
 */
package com.base.data.datasources.boModels

import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserCarMYM
import com.base.framework.subscription.GenericObservable
import com.base.utils.CallBackListener
import com.peldeto.bouser.mym.bo.CarUpdateInfoBO
import com.peldeto.bouser.mym.rest.mapping.UserVehicle

import java.util.Date

abstract class BOCarDataSource : BOBaseDataSource() {

    abstract fun addVehicle(
        vin: String, mileage: Long, dateMileage: Date, immat: String,
        addCarCallback: CallBackListener<ResultEvent<UserCarMYM>>
    )

    abstract suspend fun getVehicleInfo(vin: String, language: String): ResultEvent<UserCarMYM>

    abstract suspend fun deleteVehicle(vin: String): ResultEvent<Boolean>

    abstract suspend fun deleteOrderVehicle(oidInCommand: String): ResultEvent<Boolean>

    abstract suspend fun updateBoMileage(mileage: Long, vin: String, language: String): ResultEvent<UserVehicle>

    abstract suspend fun getVinByOCR(picBase64: String): ResultEvent<Vin>

    /**
     * Suspend overload of addVehicle that takes only vin and mileage and returns a Boolean result
     * instead of the vehicle.
     */
    abstract suspend fun addVehicle(vin: String, mileage: Long): ResultEvent<Boolean>

    abstract fun doReloadNacSoftInfo(vin: String, nacSoftInfoCallback: CallBackListener<ResultEvent<CarUpdateInfoBO>>)

    abstract suspend fun doReloadRccUpdateInfo(vin: String): ResultEvent<CarUpdateInfoBO>

    abstract suspend fun doReloadNacMapInfo(vin: String): ResultEvent<CarUpdateInfoBO>

    abstract suspend fun doReloadAIOUpdateInfo(vin: String): ResultEvent<CarUpdateInfoBO>

    abstract fun fetchReloadMapCare(vin: String, mapCareInfoCallback: CallBackListener<ResultEvent<List<CarUpdateInfoBO>>>)

    abstract fun getUpdateMileageBOObservable(): GenericObservable<String>
}
