package com.obreno.mmx.uvs.api.model

import com.google.gson.annotations.SerializedName

/**
 * The steps the requested services need, with their order and, when the back end knows it, their
 * status (TODO or ALREADY_DONE).
 */
data class ServiceConfiguration(
    @SerializedName("steps")
    val steps: List<StepConfiguration>? = null
) {
    data class StepConfiguration(
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("order")
        val order: Int? = null,
        @SerializedName("status")
        val status: String? = null
    )
}
