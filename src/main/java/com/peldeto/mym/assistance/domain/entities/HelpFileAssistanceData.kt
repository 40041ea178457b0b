package com.peldeto.mym.assistance.domain.entities

import java.util.Date

/**
 * Represents help file assistance data.
 *
 * @property assistanceLastUpdate The last update time of assistance.
 * @property rsaStatusLabel The label representing the status of the RSA.
 * @property isCallButtonVisible Indicates whether the call button is visible.
 * @property estimatedArrivalTime The estimated arrival time.
 * @property caseNumber The case number.
 * @property patrolCompanyName The name of the patrol company.
 * @property identity The identity information.
 * @property driverPhoneNumber The driver's phone number.
 * @property vehicleLicensePlate The vehicle's license plate.
 * @property address The address information.
 * @property rsaTypeLabel The label representing the type of the RSA.
 */
data class HelpFileAssistanceData(
        var assistanceLastUpdate: Date? = null,
        var rsaStatusLabel: String = "",
        var isCallButtonVisible: Boolean = false,
        var estimatedArrivalTime: String = "",
        var caseNumber: String = "",
        var patrolCompanyName: String = "",
        var identity: String = "",
        var driverPhoneNumber: String = "",
        var vehicleLicensePlate: String = "",
        var address: String = "",
        var rsaTypeLabel: String = ""
)
