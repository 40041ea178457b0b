/*
 * Gson-mapped lights response body whose only content is a nullable error read from the JSON
 * "error" field.
 */
package com.obreno.mmx.rczconnector.bo.lights

import com.google.gson.annotations.SerializedName

data class LightsResponseData(

    @SerializedName("error") var error: LightsResponseError?

)
