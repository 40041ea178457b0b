/*
 * Describes an alert record decoded from JSON by Gson. SerializedName maps snake_case keys such as
 * category_code onto camelCase properties, and unannotated properties use their own names as keys.
 */
package com.base.domain.entities

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor.
 */
data class Alerts(
    @SerializedName("category_code") var categoryCode: Int? = 0,
    @SerializedName("category_label") var categoryLabel: String? = null,
    var code: String? = null,
    var comment: String? = null,
    @SerializedName("created_time") var createdTime: Int? = 0,
    var description: String? = null,
    var id: String? = null,
    @SerializedName("id_rendez_vous") var idRendezVous: String? = null,
    @SerializedName("last_modified_time") var lastModifiedTime: Int? = 0,
    var mileage: Int? = 0,
    var status: String? = null,
    @SerializedName("sub_status") var subStatus: String? = null,
    var title: String? = null,
    @SerializedName("title_translation") var titleTranslation: String? = null,
    var type: String? = null,
    var vin: String? = null
)
