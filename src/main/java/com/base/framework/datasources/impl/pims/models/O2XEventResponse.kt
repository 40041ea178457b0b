/*
 * Wraps one nullable event string that Gson reads from the JSON "event" field.
 */
package com.base.framework.datasources.impl.pims.models

import com.google.gson.annotations.SerializedName

data class O2XEventResponse(
    @SerializedName("event")
    var event : String? = null
)
