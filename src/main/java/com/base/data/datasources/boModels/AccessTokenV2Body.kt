/*
 * Access-token payload nested under success in AccessTokenV2Success. The JSON keys cat_ticket and
 * profil map onto customerAtTicket and user, so renaming these properties keeps the wire format,
 * but editing the annotations changes it.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName
import com.peldeto.bouser.mym.rest.mapping.UserInfo

data class AccessTokenV2Body(@SerializedName("mym_access_token") var mymAccessToken: String,
                             @SerializedName("cat_ticket") var customerAtTicket: String,
                             @SerializedName("site_code") var siteCode: String,
                             @SerializedName("language") var language: String,
                             @SerializedName("profil") var user: UserInfo.Profile)
