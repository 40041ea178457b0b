/*
 * Holds mutable phone, comment and valet-service text plus a mobility-solution flag.
 */
package com.base.domain.entities

data class ConfirmedData(
    var phone: String,
    var withMobilitySolution: Boolean,
    var comment: String,
    var valetService: String
)
