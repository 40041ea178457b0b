/*
 * Holds a user's account data parsed from JSON by Gson, each property bound to the key named in
 * its SerializedName annotation. Vehicles, profile, dealers, advisor, terms and loyalty data sit
 * in nested model types. Every property is nullable with a null default, so any key absent from
 * the JSON stays null.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName
import com.peldeto.bouser.mym.bo.LoyaltyModel

data class UserInfoV2(
        @SerializedName("advisor") val advisor: Advisor? = null,
        @SerializedName("service_state") val serviceState: List<String>? = null,
        @SerializedName("success") val success: Boolean? = null,
        @SerializedName("profile") val profile: Profile? = null,
        @SerializedName("dealers") val dealers: Dealers? = null,
        @SerializedName("vehicles") val vehicles: List<VehiclesItem?>? = null,
        @SerializedName("tracking_order") val trackingOrder: String? = null,
        @SerializedName("terms_service") val termsService: TermsService? = null,
        @SerializedName("selected_vehicle") val selectedVehicle: SelectedVehicle? = null,
        @SerializedName("settings_update") var settingsUpdate: String? = null,
        @SerializedName("is_exaustive") val isExaustive: Boolean? = null,
        @SerializedName("oly_member") val isOnlyYouMember: Int? = null,
        @SerializedName("loyalty") val loyalty: LoyaltyModel? = null
) {

}
