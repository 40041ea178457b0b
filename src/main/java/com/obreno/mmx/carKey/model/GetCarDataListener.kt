/*
 * Callback contract for car data: onSuccess gets an optional map, onFailure a VCError.
 */
package com.obreno.mmx.carKey.model

import com.obreno.cd2.vehicleconnection.model.VCError

interface GetCarDataListener {
    fun onSuccess(response: Map<String, Any>?)
    fun onFailure(error: VCError)
}
