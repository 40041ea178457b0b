/*
 * Gson model for a subgroup label and ID together with its parent group ID. Each field is null
 * when its key is absent.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

data class Group (
    @SerializedName("SubGroupLabel")
    val subGroupLabel: String? = null,

    @SerializedName("SubGroupId")
    val subGroupId: String? = null,

    @SerializedName("GroupId")
    val groupId: String? = null
)
