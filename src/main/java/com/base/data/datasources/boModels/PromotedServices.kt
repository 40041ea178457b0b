package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

/**
 * A service the back-office settings promote. Stored as JSON and read back as
 * com.peldeto.bouser.mym.bo.PromotedService, so the JSON names are the same.
 */
data class PromotedServices(
    var priority: Int,
    var title: String?,
    var text: String?,
    var cta: String?,
    @SerializedName("service_code")
    var serviceCode: String?
)
