/*
 * Mutable holder for assistance tracking display values, defaulting to null, empty text and a
 * hidden call button.
 */
package com.peldeto.mym.assistance.domain.entities

import java.util.Date

data class KeepTrackAssistanceData(
    var assistanceLastUpdate: Date? = null,
    var rsaStatusLabel: String = "",
    var isCallButtonVisible: Boolean = false,
    var estimatedArrivalTime: String = ""
)
