/*
 * Holds one promoted service entry. Gson reads serviceCode from the JSON key service_code and the
 * other fields by property name.
 */
package com.peldeto.bouser.mym.bo

import com.google.gson.annotations.SerializedName

data class PromotedService(var priority: Int,
                           var title : String,
                           var text: String,
                           var cta : String,
                           @SerializedName("service_code")
                           var serviceCode : String)
