/*
 * Pairs a required associationID with an optional list of strings, without parceling.
 */
package com.peldeto.bouser.mym.rest.mapping

data class InfoLev(val associationID: String, val listFDS: List<String>?)
