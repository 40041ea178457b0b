package com.obreno.pims.core.model.authentication

import com.obreno.pims.core.model.EnumValue

/**
 * Token asked with pims.authentication.token ("type"); the value is handed on to the login UI's
 * token provider, which reads the same names.
 */
enum class Type(override val value: String) : EnumValue {
    Cvs("cvs"),
    CustomerAt("customerAt"),
    IDToken("idToken"),
    CustomerID("customerID");
}
