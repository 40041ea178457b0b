/*
 * Single-method contract that reports the car key's CarKeyStatus through a non-null callback.
 */
package com.base.data.datasources.pims

import com.base.framework.datasources.impl.pims.models.CarKeyStatus
import com.base.utils.CallBackListener

interface PimsCarKeyDataSource {
    fun getCarKeyStatus(callback: CallBackListener<CarKeyStatus>)
}
