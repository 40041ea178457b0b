package com.obreno.pims.core.model.vehice

import com.obreno.pims.core.model.EnumValue

/**
 * Account service a pims.authentication.account get addresses ("actionType").
 */
enum class AccountService(override val value: String) : EnumValue {
    Basic("basic"),
    Strong("strong");
}
