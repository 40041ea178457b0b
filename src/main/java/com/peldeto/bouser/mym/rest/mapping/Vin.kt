/*
 * Wraps one non-null vin string in a data class with value equality.
 */
package com.peldeto.bouser.mym.rest.mapping

data class Vin(val vin: String)
