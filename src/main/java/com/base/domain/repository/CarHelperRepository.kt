/*
 * Declares BTA and smart-apps checks on a user car and removal of a cached car image by key. It
 * also declares a callback lookup of the last car info by VIN, which may be null.
 */
package com.base.domain.repository

import com.base.domain.entities.CarInfoMyM
import com.base.domain.entities.UserCarMYM
import com.base.utils.CallBackListener

interface CarHelperRepository {
    fun isCarUsingBTA(userCarMYM:UserCarMYM):Boolean
    fun isCarUsingSmartApps(userCarMYM:UserCarMYM):Boolean
    fun removeCarImageFromCache(key: String): Boolean
    fun getLastCarInfo(vin: String, callBack: CallBackListener<CarInfoMyM?>)
}
