package com.lantera.amimobilemodule.model.app

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * AppBundle object from the app list request
 */
@JsonClass(generateAdapter = true)
data class NetworkAppBundle(

    // available app choices keyed by language tag
    @Json(name = "default")
    val language2KeyValueMap:Map<String,NetworkAppChoice>
)
