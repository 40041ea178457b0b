/*
 * Lists user account actions, each constant carrying the lower-camel-case string exposed through
 * EnumValue.value.
 */
package com.obreno.pims.core.model.authentication

import com.obreno.pims.core.model.EnumValue

/**
 * Represent an user action
 */
enum class UserAction(override val value: String) : EnumValue {
    Login("login"),
    Logout("logout"),
    UpdatePassword("updatePassword"),
    CreateAccount("createAccount"),
    UpdateLogin("updateLogin"),
    ForceLogin("forceLogin");
}
