package com.obreno.pims.core.model.authentication

import com.obreno.pims.core.model.EnumValue

/**
 * Account information asked with pims.authentication.account (parameter "type").
 */
enum class AccountType(override val value: String) : EnumValue {
    Username("username"),
    IsAccountBlocked("isAccountBlocked"),
    IsDeviceActivated("isDeviceActivated");
}
