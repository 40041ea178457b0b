/*
 * Json builder setup that turns on encodeDefaults, so properties holding default values still get
 * serialized.
 */
package com.obreno.cd2.vehicleconnection

import kotlinx.serialization.json.JsonBuilder

internal object JsonFormatterConfig : (JsonBuilder) -> Unit {
    override fun invoke(builder: JsonBuilder) {
        builder.encodeDefaults = true
    }
}
