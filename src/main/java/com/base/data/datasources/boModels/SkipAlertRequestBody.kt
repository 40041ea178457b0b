/*
 * Request body where status and comment, lacking @SerializedName, serialize under their property
 * names.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

data class SkipAlertRequestBody(
    var status: String?,
    @SerializedName("sub_status") var subStatus: String?,
    var comment: String?
)
