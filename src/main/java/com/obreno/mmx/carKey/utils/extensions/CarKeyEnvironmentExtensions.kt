/*
 * Maps each CarKeyEnvironment to the matching VCEnvironment; the exhaustive when makes any new
 * value fail to compile until it is mapped.
 */
package com.obreno.mmx.carKey.utils.extensions

import com.obreno.cd2.vehicleconnection.model.VCEnvironment
import com.obreno.mmx.carKey.enums.CarKeyEnvironment

internal fun CarKeyEnvironment.toVCEnvironment(): VCEnvironment {
    return when(this) {
        CarKeyEnvironment.PREPROD -> VCEnvironment.PREPROD
        CarKeyEnvironment.PROD -> VCEnvironment.PROD
    }
}
