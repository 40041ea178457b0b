/*
 * Gson model holding a code and an optional numeric status. It converts itself into a
 * UserContractMergeBO tied to a given VIN and user email.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName
import com.peldeto.bouser.mym.bo.UserContractMergeBO

data class FlexiLease (
    @SerializedName("code")
    val code: String? = null,

    @SerializedName("status")
    val status: Int? = null
){

    /**
     * Returns null instead of throwing when building or filling the UserContractMergeBO raises any
     * exception.
     */
    fun toUserContractMergeBO(vin: String, userEmail: String): UserContractMergeBO? {
        return try {
            UserContractMergeBO().apply {
                this.vin = vin
                this.userEmail = userEmail
                this.contractID = this@FlexiLease.code
                this.level = 0
                this.codeSecure = null
                // A missing status becomes 0, so the result always carries a number.
                this.status = this@FlexiLease.status ?: 0
                this.title = null
                this.category = null
                this.is_extensible = null
            }
        } catch (e: Exception){
            null
        }
    }

}
