package com.base.framework.datasources.impl

import android.content.Context
import com.base.data.datasources.CarHelperDataSource
import com.base.data.datasources.PimsFacadeDataSource
import com.base.domain.entities.CarInfoMyM
import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.toMyM
import com.base.utils.CallBackListener
import com.peldeto.logger.MyMLogger
import com.peldeto.mmx.car.protocol.strategy.bo.EnumProtocol
import com.peldeto.mmx.car.protocol.strategy.exception.UnknownCarException
import com.peldeto.mmx.userprofile.implementation.util.DiskLruBitmapCache
import com.peldeto.mym.utilities.MMXCarHelper

/**
 * Answers about a user car: its last car info from the car-protocol facade, whether it uses BTA or
 * SmartApps (the app's car helper), its image in the profile's disk cache, and the registration of a
 * car the facade does not know yet.
 */
class CarHelperDataSourceImpl(
    private val context: Context,
    private val pimsFacadeDataSource: PimsFacadeDataSource
) : CarHelperDataSource {

    /**
     * Null when no car info is stored for the VIN, or when the facade knows no protocol for it.
     */
    override fun getLastCarInfo(vin: String, callBack: CallBackListener<CarInfoMyM?>) {
        val carInfo = try {
            pimsFacadeDataSource.getCarInfo(vin)?.toMyM()
        } catch (e: UnknownCarException) {
            MyMLogger.w("getLastCarInfo: unknown protocol for car $vin")
            null
        }
        callBack.invoke(carInfo)
    }

    override fun isCarUsingBTA(userCarMYM: UserCarMYM): Boolean = MMXCarHelper.isCarUsingBTA(userCarMYM.toMMX())

    override fun isCarUsingSmartApps(userCarMYM: UserCarMYM): Boolean =
        MMXCarHelper.isCarUsingSmartApps(userCarMYM.toMMX())

    override fun removeCarImageFromCache(key: String): Boolean = DiskLruBitmapCache.getInstance(context).remove(key)

    /**
     * Registers the car with the facade under the protocol it uses: BTA first, then SmartApps, else
     * none.
     */
    override fun handleUnknownCarProtocol(userCarMYM: UserCarMYM) {
        val protocol = when {
            isCarUsingBTA(userCarMYM) -> EnumProtocol.BTA2
            isCarUsingSmartApps(userCarMYM) -> EnumProtocol.SMARTAPPS_V1
            else -> EnumProtocol.NONE
        }
        pimsFacadeDataSource.addCar(userCarMYM.vin, listOf(protocol))
    }
}
