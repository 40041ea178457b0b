package com.peldeto.mym.assistance.domain.entities

/**
 * Contains information for an assistance request.
 */
data class AssistanceRequestData(
        var vin: String,
        var phoneNumber: String,
        var category: String,
        var countryCode: String,
        var latitude: Double,
        var longitude: Double
)
