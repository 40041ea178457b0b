/*
 * Groups the contact, account, vehicle and text details of one logged incident into a single
 * value.
 */
package com.base.domain.entities

/**
 * Only phone is nullable and reassignable; data-class equality compares all fifteen fields.
 */
data class LogIncidentMYM(
    val firstName: String ,
    val lastName: String,
    var phone:String?,
    val zipCode: String,
    val city: String,
    val email: String,
    val accountId: String,
    val culture: String,
    val siteCode: String,
    val nationalId: String,
    val vin: String,
    val title: String,
    val comment: String,
    val isOpt1: Boolean,
    val isOpt2: Boolean
)
