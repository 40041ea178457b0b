/*
 * Holds one trip alert: car, raise and resolve dates, code, text, description and severity, each
 * mutable and defaulting to zero or null.
 */
package com.obreno.mmx.tripndrive.data.smartapps.bo

import java.util.Date

data class AlertBO(
    var id: Long = 0,
    var idTrip: Long = 0,
    var carID: String? = null,
    var dateAlert: Date? = null,
    var dateResolved: Date? = null,
    var code: String? = null,
    var text: String? = null,
    var description: String? = null,
    var severity: String? = null,
)
