/*
 * Mutable holder pairing a user email with a vin string.
 */
package com.base.domain.entities

class UserContractBTASuccessData(
    var userEmail: String = "",
    var vin: String = "")
