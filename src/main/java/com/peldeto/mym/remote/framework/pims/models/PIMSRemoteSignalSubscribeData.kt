/*
 * Pairs an integer code with nullable vehicle information from remote signal subscription data.
 */
package com.peldeto.mym.remote.framework.pims.models

import androidx.annotation.Keep

@Keep
data class PIMSRemoteSignalSubscribeData(
    val code: Int,
    val vehicle: PIMSRemoteVehicleInformation?
)
