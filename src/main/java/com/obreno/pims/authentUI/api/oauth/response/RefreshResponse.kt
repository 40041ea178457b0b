/*
 * Holds the JSON reply to the refresh-token request; Gson maps snake_case keys through
 * SerializedName, while scope matches its key unchanged.
 */
package com.obreno.pims.authentUI.api.oauth.response

import com.google.gson.annotations.SerializedName

data class RefreshResponse(
    @SerializedName("access_token")
    var accessToken: String,
    @SerializedName("refresh_token")
    var refreshToken: String,
    var scope: String,
    @SerializedName("token_type")
    var tokenType: String,
    @SerializedName("expires_in")
    var expiresIn: Int,
    @SerializedName("id_token")
    var idToken: String
)
