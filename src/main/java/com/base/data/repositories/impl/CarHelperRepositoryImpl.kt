/*
 * Implements CarHelperRepository by forwarding every call to CarHelperDataSource with the same
 * arguments and returning its result unchanged. Only the car info lookup answers through a
 * callback, and the other methods return a Boolean directly.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.CarHelperDataSource
import com.base.domain.entities.CarInfoMyM
import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.CarHelperRepository
import com.base.utils.CallBackListener

class CarHelperRepositoryImpl(private val carHelperDataSource: CarHelperDataSource) : CarHelperRepository {

    override fun getLastCarInfo(vin: String, callBack: CallBackListener<CarInfoMyM?>) {
        // The nullable callback type lets the data source report missing info as null.
        carHelperDataSource.getLastCarInfo(vin, callBack)
    }

    override fun isCarUsingBTA(userCarMYM: UserCarMYM): Boolean {
        return carHelperDataSource.isCarUsingBTA(userCarMYM)
    }

    override fun isCarUsingSmartApps(userCarMYM: UserCarMYM): Boolean {
        return carHelperDataSource.isCarUsingSmartApps(userCarMYM)
    }

    override fun removeCarImageFromCache(key: String): Boolean {
        return carHelperDataSource.removeCarImageFromCache(key)
    }

}
