/*
 * Pairs a reading with its unit; the value may be null or reassigned, the unit cannot.
 */
package com.peldeto.bouser.mym.models

data class O2XDetailsModel(
    var value: String? ,
    val unit: String
)
