/*
 * Gson-mapped accessory entry whose ctaUrl field reads the JSON key cta_url.
 */
package com.base.domain.entities

import com.google.gson.annotations.SerializedName

data class AccessoriesList(val title: String?, val description: String?,
                           @SerializedName("cta_url") val ctaUrl: String?, val image: String?)
