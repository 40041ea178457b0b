/*
 * Maps the JSON fields oly_member and oly_loyalty_number through Gson, and absent fields stay
 * null.
 */
package com.peldeto.bouser.mym.bo

import com.google.gson.annotations.SerializedName

data class LoyaltyModel(

    @SerializedName("oly_member")
    val isOnlyYouMember: String? = null,
    @SerializedName("oly_loyalty_number")
    val olyLoyaltyNumber: String? = null
)
