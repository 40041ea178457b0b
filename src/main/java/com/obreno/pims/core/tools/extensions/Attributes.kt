package com.obreno.pims.core.tools.extensions

import com.obreno.pims.core.model.EnumValue
import com.obreno.pims.core.model.config.PIMSBrand

/**
 * vin is var so it can be filled in after construction; brand and engine stay fixed.
 */
data class Attributes(
    var vin: String? = null,
    val brand: PIMSBrand? = null,
    val engine: Engine? = null
)

/**
 * The vehicle's engine as the PIMS vehicle names it.
 */
enum class Engine(override val value: String) : EnumValue {
    Bev("bev"),
    Phev("phev")
}
