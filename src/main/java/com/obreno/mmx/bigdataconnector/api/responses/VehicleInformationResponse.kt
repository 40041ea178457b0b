/*
 * A Gson annotation maps the "_embedded" JSON key onto the embedded property.
 */
package com.obreno.mmx.bigdataconnector.api.responses

import com.google.gson.annotations.SerializedName

data class VehicleInformationResponse(
    @SerializedName("_embedded")
    val embedded: Embedded? = null
)
