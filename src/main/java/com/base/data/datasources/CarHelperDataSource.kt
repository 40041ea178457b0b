/*
 * Car helpers: last car info by VIN through a callback that may receive null, protocol checks on a
 * UserCarMYM, image cache removal by key, and handling of unknown protocols.
 */
package com.base.data.datasources

import com.base.domain.entities.CarInfoMyM
import com.base.domain.entities.UserCarMYM
import com.base.utils.CallBackListener

interface CarHelperDataSource {
    fun getLastCarInfo(vin: String, callBack: CallBackListener<CarInfoMyM?>)
    fun isCarUsingBTA(userCarMYM: UserCarMYM): Boolean
    fun isCarUsingSmartApps(userCarMYM: UserCarMYM): Boolean
    fun removeCarImageFromCache(key: String): Boolean
    fun handleUnknownCarProtocol(userCarMYM: UserCarMYM)
}
