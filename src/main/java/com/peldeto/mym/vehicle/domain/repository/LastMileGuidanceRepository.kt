/*
 * Supplies the last destination through a callback, which may deliver null.
 */
package com.peldeto.mym.vehicle.domain.repository

import com.base.utils.CallBackListener
import com.peldeto.carprotocol.bta.service.LocationBO

interface LastMileGuidanceRepository {
    fun getLastDestination(callBackListener: CallBackListener<LocationBO?>)
}
