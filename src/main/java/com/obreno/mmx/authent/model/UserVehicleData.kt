/*
 * Mutable holder of credentials and vehicle details whose string form hides the password.
 */
package com.obreno.mmx.authent.model

class UserVehicleData {
    var password: String? = null
    var grantType: String? = null
    var vehicle: String? = null
    var brand: String? = null

    /**
     * A set password prints as ****, and an unset one prints as null. The other fields print
     * unmasked.
     */
    override fun toString(): String {
        return "UserVehicleData{" +
                "password='" + (if (password == null) null else "****") + '\'' +
                ", grantType='" + grantType + '\'' +
                ", vehicle='" + vehicle + '\'' +
                ", brand=" + brand +
                '}'
    }
}
