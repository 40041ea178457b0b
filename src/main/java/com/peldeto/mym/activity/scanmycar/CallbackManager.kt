/*
 * Forwards vehicle clicks to one shared listener when it is set.
 */
package com.peldeto.mym.activity.scanmycar

object CallbackManager {

    var callbackListener: CallbackListener? =
        null

    fun onClickVehicle( uuid: String) {
        callbackListener?.onClickVehicle( uuid)
    }
}
