/*
 * Groups the six sections of one response, and Gson reads each section from its ds_-prefixed key.
 * Unlike the sections' own fields, these properties are declared non-null and have no defaults.
 */
package com.base.domain.entities

import com.google.gson.annotations.SerializedName

data class OnlyYouResponse(
    @SerializedName(value ="ds_assistance")
    val onlyYouAssistance: OnlyYouAssistance,
    @SerializedName(value ="ds_only_you")
    val onlyYou: OnlyYou,
   @SerializedName(value ="ds_privilege")
    val onlyYouPrivilege: OnlyYouPrivilege,
    @SerializedName(value ="ds_rent")
   val onlyYouRent: OnlyYouRent,
    @SerializedName(value ="ds_valet")
    val onlyYouValet: OnlyYouValet,
    @SerializedName(value ="ds_accessories")
    val onlyYouAccessories: OnlyYouAccessories
)
