/*
 * Converts this module's brand and environment settings into the foundation library's enums, and
 * drops null entries from maps.
 */
package com.obreno.pims.core.tools.extensions

import com.obreno.mmx.foundation.tools.Brand
import com.obreno.mmx.foundation.tools.Environment
import com.obreno.pims.core.model.config.PIMSBrand

internal fun PIMSBrand.asFoundationBrand(): Brand {
    return when(this) {
        PIMSBrand.Peugeot -> Brand.PEUGEOT
        PIMSBrand.Citroen -> Brand.CITROEN
        PIMSBrand.Ds -> Brand.DS
        PIMSBrand.Opel -> Brand.OPEL
        PIMSBrand.Vauxhall -> Brand.VAUXHALL
    }
}
/**
 * Any environment other than PreProd and Prod falls back to DEV.
 */
internal fun com.obreno.pims.core.model.config.Environment.asFoundationEnvironment(): Environment {
    return when(this) {
        com.obreno.pims.core.model.config.Environment.PreProd -> Environment.PREPROD
        com.obreno.pims.core.model.config.Environment.Prod -> Environment.PROD
        else -> Environment.DEV
    }
}

/**
 * For example, {a=1, b=null} becomes {a=1}, and the remaining entries keep their iteration order.
 */
internal fun Map<String, Any?>.filterNotNullValues(): Map<String, Any> = mapNotNull { (key, value) ->
    value?.let { key to value }
}.toMap()
