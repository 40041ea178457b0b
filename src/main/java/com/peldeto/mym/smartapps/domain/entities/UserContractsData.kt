/*
 * Mutable pair of useremail and vin strings, both empty by default.
 */
package com.peldeto.mym.smartapps.domain.entities

data class UserContractsData(
    var useremail: String = "",
    var vin: String = ""
)
