package com.obreno.pims.authentUI.manager.model

/**
 * The "type" parameter of the Token and Account providers, matched on value ignoring case.
 */
enum class TokenType(override val value: String) : EnumValue {
    Cvs("cvs"),
    CustomerAt("customerAt"),
    IDToken("idToken"),
    CustomerID("customerID"),
    Username("username")
}
