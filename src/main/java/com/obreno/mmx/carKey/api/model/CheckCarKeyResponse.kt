/*
 * Gson reply model holding the car titles read from the "cartitles" JSON array.
 */
package com.obreno.mmx.carKey.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CheckCarKeyResponse(
    @Expose
    @SerializedName("cartitles")
    val carTitle: List<CarTitle>? = null
)
