/*
 * Base response with optional errors and warnings, and unannotated info is read by its field name.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

abstract class AbstractResponse(
    @SerializedName("errors")
    var errors: Map<String, String>? = null,
    @SerializedName("warnings")
    var warnings: List<String>? = null,
    val info: Array<String>? = null
)
