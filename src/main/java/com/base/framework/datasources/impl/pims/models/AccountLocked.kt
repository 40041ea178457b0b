package com.base.framework.datasources.impl.pims.models

import com.google.gson.annotations.SerializedName

/** PIMS's answer to the account-locked question, as PIMS writes it. */
data class AccountLocked(
    @SerializedName("isAccountBlocked")
    val isAccountBlocked: String
)
