/*
 * Request body whose single field Gson serializes under the name site_geo.
 */
package com.base.domain.entities

import com.google.gson.annotations.SerializedName

data class PreferredDealerBodyPost(
    @SerializedName("site_geo")
    val siteGeo: String
)
