/*
 * Names the user actions, each exposing its string value through the value property that EnumValue
 * requires.
 */
package com.obreno.pims.authentUI.manager.model

enum class UserAction(override val value: String) : EnumValue {
    UpdatePassword(value = "updatePassword"),
    UpdateLogin(value = "updateLogin"),
    CreateAccount(value = "createAccount"),
    Login(value = "login"),
    ForceLogin(value = "forceLogin"),
    Logout(value = "logout")
}
